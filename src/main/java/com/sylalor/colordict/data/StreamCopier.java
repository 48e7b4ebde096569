/*
 * Copies each file of a granted document tree into the app's dictdata directory. copy works out
 * the destination folder and the root's document id; copyChildren then lists a folder's children
 * through the ContentResolver and recurses into subfolders, while copyFile streams each file
 * through the caller's buffer. One buffer serves the whole walk, so it must not be used elsewhere
 * during the copy, and its length sets the size of every read.
 */
package com.sylalor.colordict.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import dict.index.DictManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a granted document tree into the dictdata folder, keeping each file's path relative to
 * the tree's root. Runs on a worker thread.
 */
public final class StreamCopier {

    /**
     * rootDocument is the root document Uri string from UriPaths.resolvePath. A file that fails is
     * logged and skipped, so the rest of the tree is still copied.
     */
    public static void copy(Context context, ContentResolver resolver, String rootDocument,
            byte[] buffer) {
        // getDocumentId reads the id out of this document Uri, which is why the root document Uri
        // is needed here rather than the bare tree Uri.
        Uri rootUri = Uri.parse(rootDocument);
        File destDir = new File(DictPaths.getInstance(context).getDictDataDir());
        copyChildren(resolver, rootUri, DocumentsContract.getDocumentId(rootUri), destDir, buffer);
    }

    private static void copyChildren(ContentResolver resolver, Uri treeUri, String parentId,
            File destDir, byte[] buffer) {
        // Building the child Uri from the tree Uri keeps every query under the permission granted
        // for that tree.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, parentId);
        Cursor c = resolver.query(childrenUri, new String[] {
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_MIME_TYPE }, null, null, null);
        // A null cursor skips this folder, and nothing is logged.
        if (c == null) {
            return;
        }
        try {
            // The columns are read by index in projection order: id, display name, MIME type.
            while (c.moveToNext()) {
                String docId = c.getString(0);
                String name = c.getString(1);
                String mimeType = c.getString(2);
                // The display name becomes the local name, so the folder structure is copied as it
                // is; two children with the same name write the same path, and the later one
                // overwrites the earlier.
                File dest = new File(destDir, name);
                if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
                    // No directory is made here; directories appear only through copyFile's
                    // mkdirs, so an empty folder leaves nothing behind.
                    copyChildren(resolver, treeUri, docId, dest, buffer);
                } else {
                    copyFile(resolver, DocumentsContract.buildDocumentUriUsingTree(treeUri, docId),
                            dest, buffer);
                }
            }
        } finally {
            // The cursor is closed even when a nested call throws.
            c.close();
        }
    }

    private static void copyFile(ContentResolver resolver, Uri uri, File dest, byte[] buffer) {
        // mkdirs creates every missing parent and its result is ignored; if creation failed,
        // FileOutputStream throws and the catch below logs it.
        dest.getParentFile().mkdirs();
        try {
            InputStream in = resolver.openInputStream(uri);
            // A null stream skips the file, and nothing is logged.
            if (in == null) {
                return;
            }
            try {
                OutputStream out = new FileOutputStream(dest);
                try {
                    int n;
                    // read returns up to buffer.length bytes, and only those n are written, so a
                    // short last chunk is copied exactly.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // The nested finally blocks close the output before the input, even when a
                    // read or write throws.
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Only IOException is caught, and the partly written file stays in place; runtime
            // exceptions escape and end the whole copy.
            DictManager.logError("copy failed " + dest.getPath());
        }
    }
}
