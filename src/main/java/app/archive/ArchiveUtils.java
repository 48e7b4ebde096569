/*
 * Static helpers, chiefly unzipArchive, which unpacks a dictionary archive (.zip, .tar, .tar.gz or
 * .tar.bz2) into the dictionary data directory from DictPaths, reports progress through
 * DictManager and returns the name of the first dictionary found. Each archive is read twice. A
 * first pass finds the first .idx entry to decide whether the archive brings its own top folder. A
 * second pass extracts every entry after checking that its path stays inside the target folder.
 * Compressed tars are first expanded to a .tmp file beside the archive; the other methods are
 * small standalone utilities for closing, unit conversion, recursive deletion, code mapping and
 * JSON-style map output.
 */
package app.archive;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.lifecycle.AppHelpers;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import com.sylalor.colordict.data.DictPaths;

import dict.index.DictManager;

import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ArchiveUtils {

    /**
     * Created lazily by getInstance; the class keeps no other instance state.
     */
    private static ArchiveUtils instance = null;

    /**
     * Closes the resource if it is not null; checked exceptions from close are swallowed, while
     * runtime exceptions still reach the caller.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Multiplies dp by the display density and truncates toward zero, so with a density of 2.625,
     * 10 dp gives 26.25 and returns 26.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) ((dp * displayMetrics.density));
    }

    /**
     * Deletes children depth-first before the directory itself, since a non-empty directory cannot
     * be deleted. It stops at the first child that fails and returns false, leaving the remaining
     * entries in place; for a plain file it just returns the result of delete.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * Creates the shared instance on the first call; synchronized so that concurrent first calls
     * cannot create two.
     */
    public static synchronized ArchiveUtils getInstance() {
        if (instance == null) {
            instance = new ArchiveUtils();
        }

        return instance;
    }

    /**
     * Maps 0 to 1 and 1 to 2; any other value throws IllegalArgumentException.
     */
    public static int toBackoffPolicy(int backoffPolicy) {
        switch (backoffPolicy) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                throw new IllegalArgumentException("Could not convert " + backoffPolicy + " to BackoffPolicy");
        }
    }

    /**
     * Shifts each accepted code in 0..5 up by one (0 gives 1, 5 gives 6); values outside that
     * range throw IllegalArgumentException.
     */
    public static int toNetworkType(int networkType) {
        int type;

        switch (networkType) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
            case 3:
                type = 4;
                break;
            case 4:
                type = 5;
                break;
            case 5:
                type = 6;
                break;
            default:
                throw new IllegalArgumentException("Could not convert " + networkType + " to NetworkType");
        }

        return type;
    }

    /**
     * Same mapping as toBackoffPolicy: 0 gives 1, 1 gives 2, and anything else throws.
     */
    public static int toOutOfQuotaPolicy(int value) {
        switch (value) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                throw new IllegalArgumentException("Could not convert " + value + " to OutOfQuotaPolicy");
        }
    }

    /**
     * Accepts 0..5 and returns the value plus one; anything else throws IllegalArgumentException.
     */
    public static int toWorkState(int i) {
        int workState;
        switch (i) {
            case 0:
                workState = 1;
                break;
            case 1:
                workState = 2;
                break;
            case 2:
                workState = 3;
                break;
            case 3:
                workState = 4;
                break;
            case 4:
                workState = 5;
                break;
            case 5:
                workState = 6;
                break;
            default:
                throw new IllegalArgumentException("Could not convert " + i + " to State");
        }
        return workState;
    }

    /**
     * zipUrl is an absolute path when isFullPath is true, otherwise a name relative to the
     * dictionary data directory. Returns the first dictionary name without its extension, or null
     * when the extension is unknown, no dictionary file is listed or extraction fails. After
     * extraction the archive is deleted, and on a handled failure the archive and its .tmp are
     * both removed.
     */
    public static String unzipArchive(Context context, String zipUrl, boolean isFullPath)
    {
        String archiveName = zipUrl;
        DictPaths dictPaths = DictPaths.getInstance(context);
        String dictRoot = dictPaths.getDictDataDir();
        File dataDir = new File(dictRoot);
        try {
            File fileArchive;
            // With a full path, only the file name is used for extension matching and folder
            // naming.
            if (isFullPath) {
                fileArchive = new File(zipUrl);
                archiveName = fileArchive.getName();
            } else {
                fileArchive = new File(dataDir, zipUrl);
            }

            // folder searched for the dictionary files at the end
            File idxDir;
            // (?i) makes the extension match case-insensitive, so "EN.ZIP" is accepted; at least
            // one character must come before the dot.
            if (archiveName.matches("(.+(\\.(?i)(zip))$)")) {
                // get length of zip file
                long zundataSize = fileArchive.length();
                // First pass: it only looks for the first entry whose name contains ".idx", to
                // decide where the archive will be extracted, and writes nothing.
                ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(fileArchive)));
                File dictDataDir;

                try
                {
                    while (true)
                    {
                        // The loop ends at the first .idx entry. If its name has a slash, the part
                        // before the first slash names the dictionary folder and extraction goes
                        // to the data root. Otherwise, or when no .idx entry exists, both stay
                        // null. For "wordnet/wordnet.idx", idxDir becomes <data>/wordnet.
                        ZipEntry entry = in.getNextEntry();
                        if (entry != null)
                        {
                            String file = entry.getName();
                            // Non-.idx entries are skipped, so folders and data files listed
                            // before the index do not decide the layout.
                            if (!file.contains(".idx"))
                            {
                                continue;
                            }
                            // has sub-folder?
                            if (file.contains("/"))
                            {
                                // In the subfolder case the archive is extracted into the data
                                // root itself, since its entry names already carry their folder.
                                dictDataDir = new File(dictRoot);
                                idxDir = new File(dataDir, file.substring(0, file.indexOf("/")));
                                // security check
                                if(!idxDir.getCanonicalPath().startsWith(dictRoot))
                                {
                                    // Aborts when the leading folder does not resolve under the
                                    // data root; an entry named "../x.idx" gives a leading folder
                                    // of "..", whose canonical path is the root's parent.
                                    throw new IOException("ZIP ARCHIVE SECURITY EXCEPTION");
                                }
                                break;
                            }
                        }
                        // Reached when the stream ends or the first .idx entry has no slash; the
                        // break after it means only the first .idx entry is ever examined.
                        dictDataDir = null;
                        idxDir = null;
                        break;
                    }
                }
                finally
                {
                    // Closed before the second pass opens the same file again.
                    in.close();
                }
                // no sub-folder: a folder named after the archive
                if (dictDataDir == null) {
                    // The folder name is the archive name up to its first dot, so "en.dict.zip"
                    // extracts into <data>/en.
                    dictDataDir = new File(dataDir, archiveName.substring(0, archiveName.indexOf('.')));
                    idxDir = dictDataDir;
                }
                // Every extracted path must stay under this prefix.
                String targetPath = dictDataDir.getAbsolutePath();
                if(!dictDataDir.exists())
                    dictDataDir.mkdirs();

                // Second pass: extracts every entry, not only dictionary files, resolved against
                // dictDataDir.
                ZipInputStream in2 = new ZipInputStream(new BufferedInputStream(new FileInputStream(fileArchive)));
                // Progress divides the summed entry sizes by the compressed archive length
                // measured above.
                int totalbytes = 0;
                int old_percent = 0;

                try
                {
                    ZipEntry entry;
                    while((entry = in2.getNextEntry())!= null)
                    {
                        File dstFile = new File(dictDataDir, entry.getName());
                        // A separator is appended on both sides so that a sibling such as
                        // <data>/enX does not count as lying inside <data>/en; one entry outside
                        // the target aborts the whole extraction.
                        if(!(dstFile.getCanonicalPath() + File.separator).startsWith(targetPath + File.separator))
                        {
                            throw new IOException("ZIP ARCHIVE SECURITY EXCEPTION");
                        }
                        File parent = dstFile.getParentFile();
                        // Parent folders are created here because an entry may come before its
                        // directory entry, or have none at all.
                        if(parent!=null && !parent.exists())
                        {
                            parent.mkdirs();
                        }
                        if(entry.isDirectory())
                        {
                            if(! dstFile.exists())
                            {
                                dstFile.mkdirs();
                            }
                        }
                        else
                        {
                            // extract file
                            FileOutputStream outputStream = new FileOutputStream(dstFile);
                            try {
                                // in2 yields only the current entry's bytes, so the output file
                                // receives just that entry.
                                AppHelpers.copyStream(in2, outputStream);
                            } finally {
                                outputStream.close();
                            }
                        }
                        // updating percent of task
                        totalbytes += entry.getSize();
                        // Example: with a 1,000,000-byte archive, 50,000 bytes of entries give
                        // 5,000,000 / 1,000,000 = 5 percent. A notification is sent only when the
                        // jump exceeds 3 points, so a move from 0 to 4 is reported but 0 to 3 is
                        // not.
                        long totalSize = totalbytes * 100L;
                        int percent = (int) (totalSize / zundataSize);
                        if (percent - old_percent > 3) {
                            old_percent = percent;
                            DictManager.getInstance(context).notifyProgress(old_percent);
                        }
                    }
                }
                finally
                {
                    in2.close();
                }
            } else {
                // estimated size of the uncompressed data
                long zundataSize = fileArchive.length() * 3L;
                String tmp_out_file;
                // Compressed tars are expanded in full to <archive>.tmp before any tar parsing; a
                // plain .tar skips this phase and is read in place.
                if (archiveName.matches("(.+(\\.(?i)(tar\\.bz2))$)")) {

                    // calculate tar file name
                    tmp_out_file = fileArchive.getAbsolutePath() + ".tmp";
                    // uncompress to the tar file
                    // With the estimate of three times the archive size, a 10 MB archive counts as
                    // 30 MB, so each 300 KB written adds one percent.
                    byte[] buf = new byte[16384];
                    int totalbytes = 0;
                    int old_percent = 0;
                    int n;

                    try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tmp_out_file));
                            BZip2CompressorInputStream in = new BZip2CompressorInputStream(new BufferedInputStream(new FileInputStream(fileArchive)))) {
                        while ((n = in.read(buf)) != -1) {
                            outputStream.write(buf, 0, n);
                            // updating percent of task
                            totalbytes += n;
                            long totalSize = totalbytes * 100L;
                            int percent = (int) (totalSize / zundataSize);
                            if (percent - old_percent > 3) {
                                old_percent = percent;
                                // Values of 100 or more are not reported in this phase, since real
                                // output can pass the estimate of three times the archive size.
                                if (old_percent < 100) {
                                    DictManager.getInstance(context).notifyProgress(old_percent);
                                }
                            }
                        }
                    }
                } else if (archiveName.matches("(.+(\\.(?i)(tar\\.gz))$)")) {
                    // calculate tar file name
                    tmp_out_file = fileArchive.getAbsolutePath() + ".tmp";
                    // uncompress to the tar file
                    byte[] buf = new byte[16384];
                    int totalbytes = 0;
                    int old_percent = 0;
                    int n;

                    // Same as the bzip2 branch but with gzip decompression; try-with-resources
                    // closes both streams before the tar is opened.
                    try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tmp_out_file));
                            GzipCompressorInputStream in = new GzipCompressorInputStream(new BufferedInputStream(new FileInputStream(fileArchive)))) {
                        while ((n = in.read(buf)) != -1) {
                            outputStream.write(buf, 0, n);
                            // updating percent of task
                            totalbytes += n;
                            long totalSize = totalbytes * 100L;
                            int percent = (int) (totalSize / zundataSize);
                            if (percent - old_percent > 3) {
                                old_percent = percent;
                                if (old_percent < 100) {
                                    DictManager.getInstance(context).notifyProgress(old_percent);
                                }
                            }
                        }
                    }
                } else if (archiveName.matches("(.+(\\.(?i)(tar))$)")) {
                    // No decompression and no estimated progress for a plain tar.
                    tmp_out_file = fileArchive.getAbsolutePath();
                } else {
                    // An unrecognized extension returns null before anything is written or
                    // deleted.
                    return null;
                }

                // The first pass over the tar mirrors the zip logic: the first .idx entry decides
                // between its leading folder and a folder named after the archive.
                TarArchiveInputStream in = new TarArchiveInputStream(new BufferedInputStream(new FileInputStream(tmp_out_file)));
                File dictDataDir;

                try
                {
                    while (true)
                    {
                        TarArchiveEntry entry = in.getNextEntry();
                        if (entry != null)
                        {
                            String file = entry.getName();
                            if (!file.contains(".idx"))
                            {
                                continue;
                            }
                            // has sub-folder?
                            if (file.contains("/"))
                            {
                                dictDataDir = new File(dictRoot);
                                idxDir = new File(dataDir, file.substring(0, file.indexOf("/")));
                                // security check
                                if(!idxDir.getCanonicalPath().startsWith(dictRoot))
                                {
                                    throw new IOException("ZIP ARCHIVE SECURITY EXCEPTION");
                                }
                                break;
                            }
                        }
                        dictDataDir = null;
                        idxDir = null;
                        break;
                    }
                }
                finally
                {
                    in.close();
                }
                // no sub-folder: a folder named after the archive
                if (dictDataDir == null) {
                    // Same naming rule as for zip: "en.tar.gz" gives <data>/en.
                    dictDataDir = new File(dataDir, archiveName.substring(0, archiveName.indexOf('.')));
                    idxDir = dictDataDir;
                }

                if(!dictDataDir.exists())
                    dictDataDir.mkdirs();
                String targetPath = dictDataDir.getAbsolutePath();
                File tmptarfile = new File(tmp_out_file);

                TarArchiveInputStream in2 = new TarArchiveInputStream(new BufferedInputStream(new FileInputStream(tmptarfile)));
                // Progress now divides by the real tar size, and old_percent starts at 0 again, so
                // reporting restarts for the extraction phase.
                long length = tmptarfile.length();
                int totalbytes = 0;
                int old_percent = 0;

                try
                {
                    TarArchiveEntry entry;
                    while((entry = in2.getNextEntry())!= null)
                    {
                        File dstFile = new File(dictDataDir, entry.getName());
                        // Same containment check as in the zip branch.
                        if(!(dstFile.getCanonicalPath() + File.separator).startsWith(targetPath + File.separator))
                        {
                            throw new IOException("ZIP ARCHIVE SECURITY EXCEPTION");
                        }
                        File parent = dstFile.getParentFile();
                        if(parent!=null && !parent.exists())
                        {
                            parent.mkdirs();
                        }
                        if(entry.isDirectory())
                        {
                            if(! dstFile.exists())
                            {
                                dstFile.mkdirs();
                            }
                        }
                        else {
                            // extract file
                            FileOutputStream outputStream = new FileOutputStream(dstFile);
                            try {
                                AppHelpers.copyStream(in2, outputStream);
                            } finally {
                                outputStream.close();
                            }
                        }
                        // updating percent of task
                        totalbytes += entry.getSize();
                        long totalSize = totalbytes * 100L;
                        int percent = (int) (totalSize / length);
                        if (percent - old_percent > 3) {
                            old_percent = percent;
                            DictManager.getInstance(context).notifyProgress(old_percent);
                        }

                    }

                }
                finally
                {

                    in2.close();
                }
                // delete the uncompressed .tmp (for a plain tar, the archive itself)
                tmptarfile.delete();

            }

            // delete the original archive
            fileArchive.delete();

            // get idx file name to showing a message
            ArrayList<String> idxList = DictManager.listDictFiles(idxDir, idxDir.getName());
            // idxDir is either the leading folder of the first .idx entry or the folder named
            // after the archive. The first listed name is returned up to its last dot, so a name
            // "wordnet.idx" gives "wordnet".
            if (idxList.size() > 0) {
                String tmp_string = idxList.get(0);
                return tmp_string.substring(0, tmp_string.lastIndexOf("."));
            }
        } catch (IOException | IllegalArgumentException e) {
            // Only IOException and IllegalArgumentException are handled. The archive File is
            // rebuilt here because the one from the try block is out of scope.
            DictManager.logError("Can't uncompress file : " + zipUrl);
            // a corrupt archive would be found again by every scan: drop it and its .tmp
            File fileArchive = isFullPath ? new File(zipUrl) : new File(dataDir, zipUrl);
            new File(fileArchive.getAbsolutePath() + ".tmp").delete();
            fileArchive.delete();
        }

        return null;
    }


    /**
     * Writes the map as a JSON-style object: each key and each non-null value goes in double
     * quotes, and a null value becomes the literal null. Keys and values must be String (values
     * may also be null), or the casts throw ClassCastException. Pairs follow HashMap iteration
     * order, and an empty map gives "{}".
     */
    public static void appendJsonMap(StringBuilder builder, HashMap map)
    {
        builder.append("{");
        // first suppresses the comma before the first pair.
        boolean first = true;

        for(String key: (Set<String>) map.keySet())
        {
            if(!first) builder.append(",");
            else first = false;

            String value = (String) map.get(key);

            builder.append("\"");
            builder.append(key);
            builder.append("\":");

            if(value==null)
            {
                builder.append("null");
            }
            else
            {
                builder.append("\"");
                builder.append(value);
                builder.append("\"");
            }

        }
        builder.append("}");
    }

}
