/*
 * Unpacks the zip archive at obbPath into the dictionary data directory from DictPaths, creating
 * that directory first. Entries are handled in archive order: directories are created, and files
 * are streamed out after their parent folders are made. After each entry, a percentage of declared
 * entry sizes over the archive's file length goes to DictManager whenever it has risen by more
 * than 3 points. Any IOException, including a rejected entry path, stops extraction with only a
 * debug log, and files already written stay on disk.
 */
package com.sylalor.colordict.data;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import dict.index.DictManager;

public final class ObbExtractor
{

    public static void extractObb(Context context, String obbPath)
    {

        try
        {
            File obbFile = new File(obbPath);
            String dictDir = DictPaths.getInstance(context).dictDataDir;
            final File out = new File(dictDir);
            if (!out.exists())
            {
                out.mkdirs();
            }

            long fileSize = obbFile.length();

            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(obbFile)));
            try
            {
                ZipEntry entry;
                int read = 0;
                int percent = 0;
                int lastTime = 0;

                while ((entry = zis.getNextEntry()) != null)
                {

                    File dest = new File(out, entry.getName());

                    // reject entries that would be written outside the target directory
                    String destPath = dest.getCanonicalPath();
                    // Canonicalising resolves "..", so an entry named ../x lands outside and is
                    // rejected; the appended separator keeps a sibling such as dict2 from passing
                    // as a prefix of dict.
                    if (!(destPath + File.separator).startsWith(dictDir + File.separator))
                    {
                        throw new IOException("ARCHIVE SECURITY EXCEPTION");
                    }

                    if (entry.isDirectory())
                    {
                        if (!dest.exists())
                        {
                            dest.mkdirs();
                        }
                    }
					else
                    {
                        // a zip need not list folders before their files
                        dest.getParentFile().mkdirs();
                        FileOutputStream fos = new FileOutputStream(dest);
                        try
                        {
                            androidx.lifecycle.AppHelpers.copyStream(zis, fos);
                        }
                        finally
                        {
                            fos.close();
                        }
                    }

                    // getSize is the entry's declared uncompressed size, and it is -1 when the
                    // archive does not record one.
                    read += entry.getSize();

                    percent = (int) (read * 100L / fileSize);

                    // Reports only after a rise of more than 3 points: starting from 0, a percent
                    // of 4 is sent, and the next report comes at 8 or more.
                    if (percent - lastTime > 3)
                    {
                        lastTime = percent;
                        DictManager.getInstance(context).notifyProgress(percent);
                    }

                }

            }
			finally
            {
                // Closed even when an entry fails the path check or copying throws.
                zis.close();
            }
        }
		catch (IOException e)
        {
            DictManager.logDebug("Can't uncompress obb file : " + obbPath);
        }
    }

}
