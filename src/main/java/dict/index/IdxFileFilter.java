/*
 * Accepts names ending in ".idx", case-sensitively, used to find dictionary index files.
 */
package dict.index;

import java.io.File;
import java.io.FilenameFilter;

final class IdxFileFilter implements FilenameFilter {
	@Override
	public final boolean accept(File dir, String name) {
		// The whole name must match: "a.idx" and ".idx" pass, but "a.IDX" and "a.idx.bak" fail.
		String filter = ".*\\.idx";

		if (name.matches(filter)) {
			return true;
		}
		return false;
	}
}
