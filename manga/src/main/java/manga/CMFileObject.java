package manga;

import common.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Holds one input item (an archive file or a folder), its output file handles, and the flags for
 * which steps it still needs. All of these are derived from ConvertManga's static settings and its
 * progress file.
 */
public class CMFileObject
{
	private File parent_file_handle;
	private File parent_folder_handle;
	private File output_folder_handle;
	private String suffix = "";
	
	File existing_output_folder_handle = null;
	File existing_output_archive_handle = null;
	
	private File output_archive_handle = null;
	private File output_pdf_handle = null;
	private File output_epub_handle = null;
	
	private boolean must_restore_parent = false;
	private boolean must_copy_parent = false;
	private boolean must_process = false;
	private boolean must_restore_output = false;
	
	public CMFileObject (File parent_file)
	{
		this.parent_file_handle = parent_file;
		// The parent file may be an archive or a directory. The folder handle is derived from it,
		// and the output folder handle is derived from the folder handle, not from the file.
		this.parent_folder_handle = ConvertManga.getParentFolderHandleFromParentFile (this.parent_file_handle, this.parent_file_handle.isDirectory());
		
		// Get the suffix from the parent folder handle
		if (ConvertManga.auto_sense_suffix && !ConvertManga.use_original_filenames)
		{
			if (ConvertManga.auto_sense_suffix_length > 0)
			{
				this.suffix = ConvertManga.getFileNumberSuffixPadded (this.parent_folder_handle, true, '0', ConvertManga.auto_sense_suffix_length);
			}
			
			else
			{
				this.suffix = ConvertManga.getFileNumberSuffix (this.parent_folder_handle, true);
			}
		}
		
		else if (!ConvertManga.use_original_filenames)
		{
			// This keeps the last num_chars_keep_suffix characters of the folder name:
			// "Chapter012" with 3 gives "012". A name shorter than that is kept whole.
			this.suffix = this.parent_folder_handle.getName().substring (Math.max (0, this.parent_folder_handle.getName().length() - ConvertManga.num_chars_keep_suffix));
		}
		
		this.output_folder_handle = ConvertManga.getOutputFolderHandleFromParentFile (this.parent_folder_handle, true);
		
		// If existing output folder, we have existing output folder handle.
		if (this.output_folder_handle.exists())
		{
			this.existing_output_folder_handle = this.output_folder_handle;
		}
		
		// Check some things that are related to output folder handle.
		String comic_zeal_prefix = ConvertManga.title + "~" + this.output_folder_handle.getName();
		comic_zeal_prefix = comic_zeal_prefix.replaceAll (" ", "_");
		
		// Each output handle stays null when its format is off. The must_process checks below
		// treat null as "not required".
		if (ConvertManga.use_archive)
		{
			if (ConvertManga.use_original_filenames)
			{
				this.output_archive_handle = new File (ConvertManga.output_folder_file.getAbsolutePath() + File.separatorChar + this.parent_folder_handle.getName() + ConvertManga.archive_extension);
			}
			
			else if (ConvertManga.use_comic_zeal_naming)
			{
				this.output_archive_handle = new File (ConvertManga.output_folder_file.getAbsolutePath() + File.separatorChar + comic_zeal_prefix + ConvertManga.archive_extension);
			}
			
			else
			{
				this.output_archive_handle = new File (ConvertManga.output_folder_file.getAbsolutePath() + File.separatorChar + this.output_folder_handle.getName() + ConvertManga.archive_extension);
			}
		}
		
		if (ConvertManga.use_pdf)
		{
			if (ConvertManga.use_original_filenames)
			{
				this.output_pdf_handle = new File (ConvertManga.output_folder_file.getAbsolutePath() + File.separatorChar + this.parent_folder_handle.getName() + ".pdf");
			}
			
			else if (ConvertManga.use_comic_zeal_naming)
			{
				this.output_pdf_handle = new File (ConvertManga.output_folder_file.getAbsolutePath() + File.separatorChar + comic_zeal_prefix + ".pdf");
			}
			
			else
			{
				this.output_pdf_handle = new File (ConvertManga.output_folder_file.getAbsolutePath() + File.separatorChar + this.output_folder_handle.getName() + ".pdf");
			}
		}
		
		if (ConvertManga.use_epub)
		{
			if (ConvertManga.use_original_filenames)
			{
				this.output_epub_handle = new File (ConvertManga.output_folder_file.getAbsolutePath() + File.separatorChar + this.parent_folder_handle.getName() + ".epub");
			}
			
			else
			{
				this.output_epub_handle = new File (ConvertManga.output_folder_file.getAbsolutePath() + File.separatorChar + this.output_folder_handle.getName() + ".epub");
			}
		}
		
		// If there isn't an existing or processed output folder, the parent must be copied.
		if (this.existing_output_folder_handle == null && !ConvertManga.isFolderProcessed (ConvertManga.progress_file, this.output_folder_handle))
		{
			this.must_copy_parent = true;
			
			// Restore it to the parent folder if it doesn't exist.
			if (!this.parent_folder_handle.exists())
			{
				this.must_restore_parent = true;
			}
		}
		
		// Iterate over all output zips and rars.
		ArrayList <File> output_zipList = FileUtils.getZipFileList (ConvertManga.output_folder_file);
		ArrayList <File> output_rarList = FileUtils.getRarFileList (ConvertManga.output_folder_file);
		boolean done = false;
		
		// Zip matches are checked before rar matches, and the first match wins. Rars are
		// considered only when unrar is available.
		for (int i = 0; !done && i < output_zipList.size(); ++i)
		{
			File cur_zip_file = output_zipList.get(i);
			File cur_zip_file_ofh = ConvertManga.getOutputFolderHandleFromOutputFile (cur_zip_file);
			
			// If there is a matching zip.
			if (cur_zip_file_ofh.getAbsolutePath().equals (this.output_folder_handle.getAbsolutePath()))
			{
				this.existing_output_archive_handle = cur_zip_file;
				done = true;
			}
		}
		
		if (ConvertManga.sysrar.canUnrar())
		{
			for (int i = 0; !done && i < output_rarList.size(); ++i)
			{
				File cur_rar_file = output_rarList.get(i);
				File cur_rar_file_ofh = ConvertManga.getOutputFolderHandleFromOutputFile (cur_rar_file);
				
				// If there is a matching rar.
				if (cur_rar_file_ofh.getAbsolutePath().equals (this.output_folder_handle.getAbsolutePath()))
				{
					this.existing_output_archive_handle = cur_rar_file;
					done = true;
				}
			}
		}
		
		// If this wasn't processed before, it must be processed.
		if (!ConvertManga.isFolderProcessed (ConvertManga.progress_file, this.output_folder_handle))
		{
			this.must_process = true;
		}
		
		// If an output archive should be output and it wasn't output, it must be processed.
		if (this.output_archive_handle != null && !this.output_archive_handle.exists())
		{
			this.must_process = true;
		}
		
		// If a PDF should be output and it wasn't output, it must be processed.
		if (this.output_pdf_handle != null && !this.output_pdf_handle.exists())
		{
			this.must_process = true;
		}
		
		// If an EPUB should be output and it wasn't output, it must be processed.
		if (this.output_epub_handle != null && !this.output_epub_handle.exists())
		{
			this.must_process = true;
		}
		
		// Restore the output folder handle if:
		// 1) There is no existing output folder.
		// 2) There is an existing output archive.
		// 3) There is previously processed data.
		// 4) There is a file left to process or we must bind all at the end.
		// If all of these are true, then we restore; else don't restore output.
		if (this.existing_output_archive_handle != null && this.existing_output_folder_handle == null && ConvertManga.isFolderProcessed (ConvertManga.progress_file, this.output_folder_handle) && (this.must_process || ConvertManga.use_bind))
		{
			this.must_restore_output = true;
		}
	}
	
	public File getParentFileHandle ()
	{
		return this.parent_file_handle;
	}
	
	public File getParentFolderHandle ()
	{
		return this.parent_folder_handle;
	}
	
	public File getOutputFolderHandle ()
	{
		return this.output_folder_handle;
	}
	
	public String getSuffix ()
	{
		return this.suffix;
	}
	
	public File getOutputArchiveHandle ()
	{
		return this.output_archive_handle;
	}
	
	public File getOutputPdfHandle ()
	{
		return this.output_pdf_handle;
	}
	
	public File getOutputEpubHandle ()
	{
		return this.output_epub_handle;
	}
	
	public boolean getMustRestoreParent ()
	{
		return this.must_restore_parent;
	}
	
	public boolean getMustCopyParent ()
	{
		return this.must_copy_parent;
	}
	
	public boolean getMustProcess ()
	{
		return this.must_process;
	}
	
	public boolean getMustRestoreOutput ()
	{
		return this.must_restore_output;
	}
	
	/**
	 * Matches on the absolute path of the output folder, not on object identity, so two objects
	 * built from different parent files can match.
	 */
	protected boolean isInArrayListByOFHMatch (ArrayList <CMFileObject> cmfo_list)
	{
		boolean found = false;
		
		for (int i = 0; !found && i < cmfo_list.size(); ++i)
		{
			CMFileObject comp_cmfo = cmfo_list.get(i);
			
			// If there is a matching output folder.
			if (comp_cmfo.getOutputFolderHandle().getAbsolutePath().equals (this.output_folder_handle.getAbsolutePath()))
			{
				found = true;
			}
		}
		
		return found;
	}
	
	/**
	 * Compares the numeric part before the first dash: "9" sorts before "10", and "1.5" falls
	 * between "1" and "2". "10-1" and "10-2" compare equal. An empty or non-numeric part falls
	 * back to comparing output folder names.
	 */
	protected static Comparator <CMFileObject> comp_suffix_order = new Comparator <CMFileObject> ()
	{
		@Override
		public int compare (CMFileObject cmfo1, CMFileObject cmfo2)
		{
			String cmfo1_suffix = cmfo1.suffix;
			String cmfo2_suffix = cmfo2.suffix;
			
			// Keep only the part of each suffix before a dash.
			if (cmfo1_suffix.contains ("-"))
			{
				cmfo1_suffix = cmfo1_suffix.substring (0, cmfo1_suffix.indexOf ('-'));
			}
			
			if (cmfo2_suffix.contains ("-"))
			{
				cmfo2_suffix = cmfo2_suffix.substring (0, cmfo2_suffix.indexOf ('-'));
			}
			
			// If one of the suffixes is empty, then sort alphabetically.
			if (cmfo1_suffix.isEmpty() || cmfo2_suffix.isEmpty())
			{
				return cmfo1.getOutputFolderHandle().getName().compareTo (cmfo2.getOutputFolderHandle().getName());
			}
			
			// Parse each suffix into a double.
			try
			{
				return Double.valueOf (cmfo1_suffix).compareTo (Double.valueOf (cmfo2_suffix));
			}
			
			// This can happen if the suffix isn't a number.
			catch (Exception e)
			{
				// Sort alphabetically.
				return cmfo1.getOutputFolderHandle().getName().compareTo (cmfo2.getOutputFolderHandle().getName());
			}
		}
	};

	/**
	 * This is a plain string comparison, so "10" sorts before "9".
	 */
	protected static Comparator <CMFileObject> comp_filename_order = new Comparator <CMFileObject> ()
	{
		@Override
		public int compare (CMFileObject cmfo1, CMFileObject cmfo2)
		{
			String cmfo1_filename = cmfo1.output_folder_handle.getName();
			String cmfo2_filename = cmfo2.output_folder_handle.getName();

			return cmfo1_filename.compareTo (cmfo2_filename);
		}
	};
	
	@Override
	public String toString ()
	{
		String to_string = "parent_file_handle: " + this.parent_file_handle + "\n";
		to_string += "parent_folder_handle: " + this.parent_folder_handle + "\n";
		to_string += "output_folder_handle: " + this.output_folder_handle + "\n";
		to_string += "suffix: " + this.suffix + "\n";
		to_string += "existing_output_folder_handle: " + this.existing_output_folder_handle + "\n";
		to_string += "existing_output_archive_handle: " + this.existing_output_archive_handle + "\n";
		to_string += "output_archive_handle: " + this.output_archive_handle + "\n";
		to_string += "output_pdf_handle: " + this.output_pdf_handle + "\n";
		to_string += "output_epub_handle: " + this.output_epub_handle + "\n";
		to_string += "must_restore_parent: " + this.must_restore_parent + "\n";
		to_string += "must_copy_parent: " + this.must_copy_parent + "\n";
		to_string += "must_process: " + this.must_process + "\n";
		to_string += "must_restore_output: " + this.must_restore_output + "\n";
		
		return to_string;
	}
}
