/*
 * Turns a tree Uri from the folder picker into the document Uri of the tree's own root, the form
 * StreamCopier.copy parses.
 */
package util;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Uri helpers for document trees granted through the folder picker.
 */
public final class UriPaths {

    /**
     * Returns the Uri string of the root document of the granted tree; its children are listed
     * through this Uri.
     */
    public static String resolvePath(Context context, Uri treeUri) {
        // getTreeDocumentId reads the root id from the tree Uri, and buildDocumentUriUsingTree
        // keeps the tree part, so child queries made from the result stay under the tree's grant.
        Uri rootUri = DocumentsContract.buildDocumentUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri));
        return rootUri.toString();
    }
}
