/*
 * Accepts file names that end in a .tar.gz, .tar.bz2, .tar or .zip extension, matched
 * case-insensitively, and is used by DictManager.scanDictFiles to list archives.
 */
package dict.index;

import java.io.File;
import java.io.FilenameFilter;

final class ArchiveFileFilter implements FilenameFilter {
	@Override
	public final boolean accept(File dir, String name) {
		// String.matches must match the whole name, and .+ needs at least one character before the
		// dot: "Oxford.TAR.GZ" passes, but ".zip" and "a.tgz" fail.
		String filter = "(.+(\\.(?i)(tar\\.gz|tar\\.bz2|tar|zip))$)";

		if (name.matches(filter)) {
			return true;
		}
		return false;
	}
}
