/*
 * Holds the settings of one job as plain fields. Its numeric job ID is chosen at construction as
 * the smallest non-negative integer not used by any job CGJobLoader currently holds. CGJobLoader
 * fills instances from the jobs file, CGJobWriter writes them out, and the table model reads them
 * through the getters. Equality, hashing and title ordering let the loader sort its list and find
 * a job to remove, and the job ID takes no part in equals or hashCode.
 */
package elvizo;

import java.util.ArrayList;
import java.util.Comparator;

public class CGJob {
	/**
	 * Equals the number of per-job fields below and the number of columns in CGJobTableModel.
	 */
	protected static final int NUM_FIELDS = 14;

	private String job_id = null;
	private String parent_folder = null;
	private String title = null;
	private String output_folder = null;
	private boolean manga_prefix_enabled = false;
	private String manga_prefix = null;
	private boolean bind_prefix_enabled = false;
	private String bind_prefix = null;
	private boolean use_original_filenames_enabled = false;
	private boolean auto_bind_enabled = false;
	private String auto_bind = null;
	private boolean num_chars_keep_suffix_enabled = false;
	private String num_chars_keep_suffix = null;
	private String canti_properties_file = null;
	
	public CGJob() {
		// The ID is checked against the loader's list as it is now, so two jobs built before
		// either is added to that list get the same ID.
		job_id = determineAvailableJobID();
	}
	
	/**
	 * Counts up from 0 and returns the first number whose string form matches no job's ID. For IDs
	 * "0", "1" and "3" it finds 0 and 1 taken and returns "2". Each candidate scans the whole
	 * list, so with dense IDs the cost grows with the square of the job count.
	 */
	protected static String determineAvailableJobID() {
		// While the loader is reading the file, this list is only partly filled, so the ID
		// reflects just the jobs read so far until a job_id line replaces it.
		ArrayList<CGJob> cgjob_list = CGJobLoader.getCGJobList();
		// A null list means no jobs file was found, and in both cases numbering starts at 0.
		if (cgjob_list == null || cgjob_list.isEmpty()) {
			return "0";
		}
		else {
			int new_job_id_num = 0;
			boolean done = false;
			while (!done) {
				boolean job_id_already_taken = false;
				for (int i = 0; !job_id_already_taken && i < cgjob_list.size(); i++) {
					// IDs are compared as strings, so an ID such as "01" never blocks candidate 1.
					if ( cgjob_list.get(i).getJobID().equals( String.valueOf(new_job_id_num) ) ) {
						job_id_already_taken = true;
					}
				}
				if (job_id_already_taken) {
					++new_job_id_num;
				}
				else {
					done = true;
				}
			}
			return String.valueOf(new_job_id_num);
		}
	}
	
	public void setJobID(String job_id) {
		this.job_id = job_id;
	}
	
	public void setParentFolder(String parent_folder) {
		this.parent_folder = parent_folder;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setOutputFolder(String output_folder) {
		this.output_folder = output_folder;
	}
	
	public void setMangaPrefixEnabled(boolean manga_prefix_enabled) {
		this.manga_prefix_enabled = manga_prefix_enabled;
	}
	
	public void setMangaPrefix(String manga_prefix) {
		this.manga_prefix = manga_prefix;
	}

	public void setBindPrefixEnabled(boolean bind_prefix_enabled) {
		this.bind_prefix_enabled = bind_prefix_enabled;
	}
	
	public void setBindPrefix(String bind_prefix) {
		this.bind_prefix = bind_prefix;
	}
	
	public void setUseOriginalFilenamesEnabled(boolean use_original_filenames_enabled) {
		this.use_original_filenames_enabled = use_original_filenames_enabled;
	}
	
	public void setAutoBindEnabled(boolean auto_bind_enabled) {
		this.auto_bind_enabled = auto_bind_enabled;
	}
	
	public void setAutoBind(String auto_bind) {
		this.auto_bind = auto_bind;
	}

	public void setNumCharsKeepSuffixEnabled(boolean num_chars_keep_suffix_enabled) {
		this.num_chars_keep_suffix_enabled = num_chars_keep_suffix_enabled;
	}
	
	public void setNumCharsKeepSuffix(String num_chars_keep_suffix) {
		this.num_chars_keep_suffix = num_chars_keep_suffix;
	}
	
	public void setCantiPropertiesFile(String canti_properties_file) {
		this.canti_properties_file = canti_properties_file;
	}
	
	public String getJobID() {
		return job_id;
	}
	
	public String getParentFolder() {
		return parent_folder;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getOutputFolder() {
		return output_folder;
	}
	
	public boolean getMangaPrefixEnabled() {
		return manga_prefix_enabled;
	}

	public String getMangaPrefix() {
		return manga_prefix;
	}
	
	public boolean getBindPrefixEnabled() {
		return bind_prefix_enabled;
	}

	public String getBindPrefix() {
		return bind_prefix;
	}

	public boolean getUseOriginalFilenamesEnabled() {
		return use_original_filenames_enabled;
	}
	
	public boolean getAutoBindEnabled() {
		return auto_bind_enabled;
	}
	
	public String getAutoBind() {
		return auto_bind;
	}
	
	public boolean getNumCharsKeepSuffixEnabled() {
		return num_chars_keep_suffix_enabled;
	}
	
	public String getNumCharsKeepSuffix() {
		return num_chars_keep_suffix;
	}
	
	public String getCantiPropertiesFile() {
		return canti_properties_file;
	}

	/**
	 * A job is valid only when parent folder, title and properties file path are all non-null and
	 * non-empty; the output folder and every prefix setting are optional.
	 */
	public boolean isValid() {
		if (parent_folder == null || parent_folder.isEmpty()
				|| title == null || title.isEmpty()
				|| canti_properties_file == null || canti_properties_file.isEmpty()) {
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Orders jobs by String.compareTo on titles, which is case-sensitive, so "Zeta" sorts before
	 * "alpha". Both titles must be non-null, or compare throws NullPointerException.
	 */
	protected static Comparator<CGJob> comp_title_order = new Comparator<CGJob>() {
		public int compare(CGJob cgjob1, CGJob cgjob2) {
			String cgjob1_title = cgjob1.getTitle();
			String cgjob2_title = cgjob2.getTitle();
			return cgjob1_title.compareTo(cgjob2_title);
		}
	};

	/**
	 * Combines every field except job_id, so two jobs with equal settings but different IDs share
	 * a hash code; 1231 and 1237 are the values Boolean.hashCode gives for true and false.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((auto_bind == null) ? 0 : auto_bind.hashCode());
		result = prime * result + (auto_bind_enabled ? 1231 : 1237);
		result = prime * result
				+ ((bind_prefix == null) ? 0 : bind_prefix.hashCode());
		result = prime * result + (bind_prefix_enabled ? 1231 : 1237);
		result = prime
				* result
				+ ((canti_properties_file == null) ? 0 : canti_properties_file
						.hashCode());
		result = prime * result
				+ ((manga_prefix == null) ? 0 : manga_prefix.hashCode());
		result = prime * result + (manga_prefix_enabled ? 1231 : 1237);
		result = prime
				* result
				+ ((num_chars_keep_suffix == null) ? 0
						: num_chars_keep_suffix.hashCode());
		result = prime * result
				+ (num_chars_keep_suffix_enabled ? 1231 : 1237);
		result = prime * result
				+ ((output_folder == null) ? 0 : output_folder.hashCode());
		result = prime * result
				+ ((parent_folder == null) ? 0 : parent_folder.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + (use_original_filenames_enabled ? 1231 : 1237);
		return result;
	}

	/**
	 * Compares every setting field with null-safe string equality but ignores job_id, which is why
	 * removeCGJobFromList checks the ID separately. Since the classes must match exactly, a
	 * subclass instance never equals a CGJob.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CGJob other = (CGJob) obj;
		if (auto_bind == null) {
			if (other.auto_bind != null)
				return false;
		} else if (!auto_bind.equals(other.auto_bind))
			return false;
		if (auto_bind_enabled != other.auto_bind_enabled)
			return false;
		if (bind_prefix == null) {
			if (other.bind_prefix != null)
				return false;
		} else if (!bind_prefix.equals(other.bind_prefix))
			return false;
		if (bind_prefix_enabled != other.bind_prefix_enabled)
			return false;
		if (canti_properties_file == null) {
			if (other.canti_properties_file != null)
				return false;
		} else if (!canti_properties_file.equals(other.canti_properties_file))
			return false;
		if (manga_prefix == null) {
			if (other.manga_prefix != null)
				return false;
		} else if (!manga_prefix.equals(other.manga_prefix))
			return false;
		if (manga_prefix_enabled != other.manga_prefix_enabled)
			return false;
		if (num_chars_keep_suffix == null) {
			if (other.num_chars_keep_suffix != null)
				return false;
		} else if (!num_chars_keep_suffix.equals(other.num_chars_keep_suffix))
			return false;
		if (num_chars_keep_suffix_enabled != other.num_chars_keep_suffix_enabled)
			return false;
		if (output_folder == null) {
			if (other.output_folder != null)
				return false;
		} else if (!output_folder.equals(other.output_folder))
			return false;
		if (parent_folder == null) {
			if (other.parent_folder != null)
				return false;
		} else if (!parent_folder.equals(other.parent_folder))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (use_original_filenames_enabled != other.use_original_filenames_enabled)
			return false;
		return true;
	}
}
