package dict.index;

import java.util.ArrayList;

public final class DictScanResult {
	/**
	 * Archive file names found in the data directory.
	 */
	public ArrayList<String> dictFiles;
	/**
	 * Stored-name forms (path without extension) of dictionaries on disk that have no store
	 * record.
	 */
	public ArrayList<String> missingDicts;
	public String obbPath;
	public ArrayList<String> missingDefaults;

	/**
	 * Unlike count, this also counts obbPath, so a result with only an OBB path is non-empty but
	 * has count 0.
	 */
	public final boolean hasAny() {
		return dictFiles.size() != 0 || missingDicts.size() != 0
				|| missingDefaults.size() != 0 || obbPath != null;
	}

	/**
	 * Sum of the three list sizes: 2 archives plus 1 missing dictionary plus 0 defaults gives 3.
	 * It assumes all three lists are non-null, as scanDictFiles makes them.
	 */
	public final int count() {
		int result = 0;
		result += dictFiles.size();
		result += missingDicts.size();
		result += missingDefaults.size();
		return result;
	}
}
