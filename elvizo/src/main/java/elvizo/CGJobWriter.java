/*
 * Writes jobs to the jobs file in the block format CGJobLoader reads: a BEGIN line, one "key =
 * value" line per field, an END line and a blank line. addJob appends one block. addJobs rebuilds
 * the whole file by deleting it and appending each job in turn.
 */
package elvizo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class CGJobWriter {
	private static File jobs_file = ElviZoFrame.JOBS_FILE;
	
	public static void addJob(CGJob cgjob) {
		// The true flag opens the file for appending, so calling this for a job already in the
		// file adds a second block with the same ID.
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(jobs_file, true))) {
			bw.write(CGJobLoader.JOBS_FILE_BEGIN_DELIMITER + "\n");
			bw.write(CGJobLoader.key_job_id + " = " + cgjob.getJobID() + "\n");
			bw.write(CGJobLoader.key_parent_folder + " = " + cgjob.getParentFolder() + "\n");
			bw.write(CGJobLoader.key_title + " = " + cgjob.getTitle() + "\n");
			bw.write(CGJobLoader.key_output_folder + " = " + cgjob.getOutputFolder() + "\n");
			bw.write(CGJobLoader.key_manga_prefix_enabled + " = " + cgjob.getMangaPrefixEnabled() + "\n");
			// String concatenation writes a null field as the text null, which the loader reads
			// back as the string "null".
			bw.write(CGJobLoader.key_manga_prefix + " = " + cgjob.getMangaPrefix() + "\n");
			bw.write(CGJobLoader.key_bind_prefix_enabled + " = " + cgjob.getBindPrefixEnabled() + "\n");
			bw.write(CGJobLoader.key_bind_prefix + " = " + cgjob.getBindPrefix() + "\n");
			bw.write(CGJobLoader.key_use_original_filenames_enabled + " = " + cgjob.getUseOriginalFilenamesEnabled() + "\n");
			bw.write(CGJobLoader.key_auto_bind_enabled + " = " + cgjob.getAutoBindEnabled() + "\n");
			bw.write(CGJobLoader.key_auto_bind + " = " + cgjob.getAutoBind() + "\n");
			bw.write(CGJobLoader.key_num_chars_keep_suffix_enabled + " = " + cgjob.getNumCharsKeepSuffixEnabled() + "\n");
			bw.write(CGJobLoader.key_num_chars_keep_suffix + " = " + cgjob.getNumCharsKeepSuffix() + "\n");
			bw.write(CGJobLoader.key_canti_properties_file + " = " + cgjob.getCantiPropertiesFile() + "\n");
			bw.write(CGJobLoader.JOBS_FILE_END_DELIMITER + "\n");
			bw.write("\n");
		} catch (IOException e) {
			ErrorLog.append(e);
		}
	}
	
	public static void addJobs(ArrayList<CGJob> cgjob_list) {
		// With an empty list the file is deleted and not recreated, and the loader treats a
		// missing file as having no jobs.
		jobs_file.delete();
		for (int i = 0; i < cgjob_list.size(); i++) {
			addJob(cgjob_list.get(i));
		}
	}
}
