/*
 * Reads the jobs file into a static, title-sorted list of CGJob objects on first request and keeps
 * it sorted as jobs are added. The file is a series of blocks opened and closed by the delimiter
 * lines, each holding "key = value" lines. loadJobs matches each line against the key constants
 * and passes its value through the string or boolean parser to the matching setter. CGJobWriter
 * uses the same key and delimiter constants, so both sides share one format.
 */
package elvizo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class CGJobLoader {
	protected static final String key_job_id = "job_id";
	protected static final String key_parent_folder = "parent_folder";
	protected static final String key_title = "title";
	protected static final String key_output_folder = "output_folder";
	protected static final String key_manga_prefix_enabled = "manga_prefix_enabled";
	protected static final String key_manga_prefix = "manga_prefix";
	protected static final String key_bind_prefix_enabled = "bind_prefix_enabled";
	protected static final String key_bind_prefix = "bind_prefix";
	protected static final String key_use_original_filenames_enabled = "use_original_filenames_enabled";
	protected static final String key_auto_bind_enabled = "auto_bind_enabled";
	protected static final String key_auto_bind = "auto_bind";
	protected static final String key_num_chars_keep_suffix_enabled = "num_chars_keep_suffix_enabled";
	protected static final String key_num_chars_keep_suffix = "num_chars_keep_suffix";
	protected static final String key_canti_properties_file = "canti_properties_file";
	
	protected static final String JOBS_FILE_BEGIN_DELIMITER = "# BEGIN JOB #";
	protected static final String JOBS_FILE_END_DELIMITER = "# END JOB #";
	
	/**
	 * Null means either not loaded yet or no jobs file, and getCGJobList retries the load whenever
	 * it is null.
	 */
	private static ArrayList<CGJob> cgjob_list = null;
	
	private static File jobs_file = ElviZoFrame.JOBS_FILE;
	
	private static void loadJobs() {
		if (!jobs_file.exists()) {
			cgjob_list = null; // to signify that there are no cgjobs
			return;
		}
		else {
			// The list is assigned before any CGJob is built, because each CGJob constructor asks
			// this class for the list to pick an ID. It receives this partly filled list, and any
			// job_id line later overwrites that ID.
			cgjob_list = new ArrayList<CGJob>();
			try (BufferedReader br = new BufferedReader(new FileReader(jobs_file))) {
				String line;
				CGJob cgjob = null;
				while ((line = br.readLine()) != null) {
					if (line != null && !line.isEmpty()) {
						// Trimming comes after the empty check, so a line of spaces trims to
						// empty, matches no key and has no effect.
						line = line.trim();
						if (line.equals(JOBS_FILE_BEGIN_DELIMITER)) {
							cgjob = new CGJob();
						}
						else if (line.equals(JOBS_FILE_END_DELIMITER)) {
							// cgjob is not cleared here, so key lines that come before the next
							// BEGIN still update the job just added. A block with no END line is
							// never added.
							cgjob_list.add(cgjob);
						}
						else {
							if (cgjob == null) {
								// Key lines before any BEGIN line start a job implicitly.
								cgjob = new CGJob();
							}
							// Matching is by prefix, so each *_enabled key is tested before its
							// shorter key; otherwise "manga_prefix_enabled = true" would match
							// manga_prefix and set the prefix to "true". Lines with unknown keys
							// fall through and are ignored.
							if (isKeyMatch(line, key_job_id)) {
								cgjob.setJobID( getStringValue(line) );
							}
							else if (isKeyMatch(line, key_parent_folder)) {
								cgjob.setParentFolder( getStringValue(line) );
							}
							else if (isKeyMatch(line, key_title)) {
								cgjob.setTitle( getStringValue(line) );
							}
							else if (isKeyMatch(line, key_output_folder)) {
								cgjob.setOutputFolder( getStringValue(line) );
							}
							else if (isKeyMatch(line, key_manga_prefix_enabled)) {
								cgjob.setMangaPrefixEnabled( getBooleanValue(line) );
							}
							else if (isKeyMatch(line, key_manga_prefix)) {
								cgjob.setMangaPrefix( getStringValue(line) );
							}
							else if (isKeyMatch(line, key_bind_prefix_enabled)) {
								cgjob.setBindPrefixEnabled( getBooleanValue(line) );
							}
							else if (isKeyMatch(line, key_bind_prefix)) {
								cgjob.setBindPrefix( getStringValue(line) );
							}
							else if (isKeyMatch(line, key_use_original_filenames_enabled)) {
								cgjob.setUseOriginalFilenamesEnabled( getBooleanValue(line) );
							}
							else if (isKeyMatch(line, key_auto_bind_enabled)) {
								cgjob.setAutoBindEnabled( getBooleanValue(line) );
							}
							else if (isKeyMatch(line, key_auto_bind)) {
								cgjob.setAutoBind( getStringValue(line) );
							}
							else if (isKeyMatch(line, key_num_chars_keep_suffix_enabled)) {
								cgjob.setNumCharsKeepSuffixEnabled( getBooleanValue(line) );
							}
							else if (isKeyMatch(line, key_num_chars_keep_suffix)) {
								cgjob.setNumCharsKeepSuffix( getStringValue(line) );
							}
							else if (isKeyMatch(line, key_canti_properties_file)) {
								cgjob.setCantiPropertiesFile( getStringValue(line) );
							}
						}
					}
				}
			} catch (FileNotFoundException e) {
				ErrorLog.append(e);
			} catch (IOException e) {
				ErrorLog.append(e);
			}
			// Runs even after a read error, sorting whatever jobs were read before it.
			sortCGJobListByTitle();
		}
	}
	
	private static void sortCGJobListByTitle() {
		if (cgjob_list != null && cgjob_list.size() > 1) {
			Collections.sort(cgjob_list, CGJob.comp_title_order);
		}
	}
	
	protected static ArrayList<CGJob> getCGJobList() {
		if (cgjob_list == null) { // first time CGJobList is loaded
			loadJobs();
		}
		return cgjob_list;
	}
	
	/**
	 * Adds only to the in-memory list; writing to disk is left to CGJobWriter.
	 */
	protected static void addCGJobToList(CGJob cgjob) {
		if (cgjob_list == null) { // first CGJob in list
			cgjob_list = new ArrayList<CGJob>();
		}
		cgjob_list.add(cgjob);
		sortCGJobListByTitle();
	}
	
	/**
	 * Removes only the first entry that both equals the job and has the same ID, since equals
	 * ignores the ID. If no entry matches, the list is unchanged.
	 */
	protected static void removeCGJobFromList(CGJob cgjob) {
		if (cgjob_list == null) {
			return;
		}
		boolean done = false;
		for (int i = 0; !done && i < cgjob_list.size(); i++) {
			CGJob cgjob_comp = cgjob_list.get(i);
			if (cgjob_comp.equals(cgjob) && cgjob_comp.getJobID().equals(cgjob.getJobID())) {
				cgjob_list.remove(i);
				done = true;
			}
		}
	}
	
	private static boolean isKeyMatch(String line, String key) {
		if (line == null || key == null || line.isEmpty() || key.isEmpty()) {
			return false;
		}
		// Key "title" matches "title = My Book", and it would also match any longer key that
		// starts with "title".
		if (key.length() <= line.length() && line.substring(0, key.length()).equals(key)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the trimmed text after the first '=', so "title = a=b" gives "a=b"; a line without
	 * '=' gives null.
	 */
	private static String getStringValue(String line) {
		int equal_index = line.indexOf('=');
		if (equal_index < 0) {
			return null;
		}
		return line.substring(equal_index+1).trim();
	}
	
	/**
	 * Boolean.valueOf treats only "true", in any letter case, as true; any other text or a missing
	 * '=' gives false.
	 */
	private static boolean getBooleanValue(String line) {
		int equal_index = line.indexOf('=');
		if (equal_index < 0) {
			return false;
		}
		return Boolean.valueOf(line.substring(equal_index+1).trim());
	}
}
