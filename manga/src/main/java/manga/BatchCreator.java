package manga;

import common.utils.FileUtils;
import common.utils.JarUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds process_all_manga.sh (Linux or Mac) or process_all_manga.bat (Windows) in the working
 * directory, with one "java -jar Canti.jar" command per subfolder of the parent folder.
 */
public class BatchCreator
{
	private File parent_folder;
	private File output_folder;
	private File lowercase_title_file = new File ("lowercase_title.txt");
	private ArrayList <String> lowercase_title_list;
	
	public BatchCreator (File parent_folder,  File output_folder)
	{
		this.parent_folder = parent_folder;
		this.output_folder = output_folder;
		
		this.readLowercaseTitleFile();
	}
	
	/**
	 * Every line is kept, including empty lines and lines starting with '/' or '#'. Only a line
	 * starting with a lowercase letter is changed: its first letter is capitalized, so "of" is
	 * stored as "Of". This matches title words, which the folder-name splitting leaves
	 * capitalized.
	 */
	private void readLowercaseTitleFile ()
	{
		this.lowercase_title_list = new ArrayList <String> ();
		
		// If lowercase_title.txt file doesn't exist, copy it from the jar.
		if (!this.lowercase_title_file.exists())
		{
			JarUtils ju = new JarUtils();
			ju.copyJarFileToFilesystem ("/manga/batch/default_lowercase_title.txt", this.lowercase_title_file);
		}
		
		try
		{
			BufferedReader br = new BufferedReader (new FileReader (lowercase_title_file));
			String line;
			
			while ((line = br.readLine()) != null)
			{
				if (!line.isEmpty() && line.charAt(0) != '/' && line.charAt(0) != '#' && Character.isLowerCase (line.charAt(0)))
				{
					if (line.length() == 1)
					{
						line = line.toUpperCase();
					}
					
					else
					{
						char uppercase_first_char = Character.toUpperCase (line.charAt(0));
						line = uppercase_first_char + line.substring (1);
					}
				}
				
				this.lowercase_title_list.add (line);
			}
			
			br.close();
		}
		
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void createBatchFile ()
	{
		// Set an error and exit if the parent folder doesn't exist.
		if (!this.parent_folder.exists())
		{
			System.out.println ("ERROR: Couldn't find folder: " + this.parent_folder.getAbsolutePath());
			// This ends the whole JVM, not just this method.
			System.exit (1);
		}
		
		// Detect the operating system.
		boolean is_linux = false;
		boolean is_windows = false;
		boolean is_mac = false;
		String os_name = System.getProperty ("os.name");
		String os_name_lowercase = os_name.toLowerCase();
		
		if (os_name_lowercase.contains ("nux") || os_name_lowercase.contains ("nix"))
		{
			is_linux = true;
		}
		
		else if (os_name_lowercase.contains ("win"))
		{
			is_windows = true;
		}
		
		else if (os_name_lowercase.contains ("mac"))
		{
			is_mac = true;
		}
		
		else
		{
			System.out.println ("Sorry, your operating system (" + os_name + ") is currently not supported for batch file creation.");
			System.exit (1);
		}
		
		// Calculate all the subfolders in this folder.
		ArrayList <File> parent_folder_subfolders = FileUtils.getFolderList (parent_folder);
		// Sorting makes the script's commands follow folder-name order. The paths, titles and
		// output paths lists built below are parallel by this index.
		Collections.sort (parent_folder_subfolders);
		
		// Calculate all the parent folder paths.
		ArrayList <String> parent_folder_paths = new ArrayList <String> (parent_folder_subfolders.size());
				
		for (int i = 0; i < parent_folder_subfolders.size(); ++i)
		{
			// The trailing separator lets "bind.txt" be appended directly when the bind file is
			// checked.
			parent_folder_paths.add (parent_folder_subfolders.get(i).getAbsolutePath() + File.separatorChar);
		}
		
		// Calculate the manga titles from the subfolder names.
		ArrayList <String> titles = new ArrayList <String> (parent_folder_subfolders.size());
		
		for (int i = 0; i < parent_folder_subfolders.size(); ++i)
		{
			String cur_subfolder_name = parent_folder_subfolders.get(i).getName();
			
			// Replace any _ in the folder name to spaces.
			cur_subfolder_name = cur_subfolder_name.replaceAll ("_", " ");
			
			// I'll go with the assumption that the manga title starts with an uppercase character (or a digit), and all subsequent uppercase characters (or digits) are the beginning of the next word.
			for (int j = 1; j < cur_subfolder_name.length(); ++j)
			{
				// Any uppercase or digit will be preceded by a space.
				boolean add_space = false;
				char cur_char = cur_subfolder_name.charAt (j);
				char prev_char = cur_subfolder_name.charAt (j - 1);
				
				// Examples: "OnePiece" becomes "One Piece" and "Vol2" becomes "Vol 2". "X-Men",
				// "ABC" and "12" get no inner space, because a '-', '.', '+', an uppercase letter
				// or a digit right before the character suppresses it.
				if (Character.isUpperCase (cur_char) && !Character.isUpperCase (prev_char) && prev_char != '-' && prev_char != '.' && prev_char != '+')
				{
					add_space = true;
				}
				
				if (Character.isDigit (cur_char) && !Character.isDigit (prev_char) && prev_char != '-' && prev_char != '.' && prev_char != '+')
				{
					add_space = true;
				}
				
				// Don't add a space if there's already a space there.
				if (prev_char == ' ')
				{
					add_space = false;
				}
				
				// If this letter should have a space before it, then insert a space before it.
				if (add_space)
				{
					cur_subfolder_name = cur_subfolder_name.substring (0, j) + " " + cur_subfolder_name.substring (j, cur_subfolder_name.length());
					// Add an extra 1 to j so you don't make an extra infinite loop.
					++j;
				}
			}
			
			// Add this new subfolder name
			titles.add (cur_subfolder_name);
		}
		
		// Calculate all the output folder paths: the output folder / title (with _ instead of spaces) /
		ArrayList <String> output_folder_paths = new ArrayList <String> (parent_folder_subfolders.size());
				
		for (int i = 0; i < titles.size(); ++i)
		{
			String cur_title_no_spaces = titles.get(i).replaceAll (" ", "_");
			output_folder_paths.add (this.output_folder.getAbsolutePath() + File.separatorChar + cur_title_no_spaces + File.separatorChar);
		}
		
		// Create the bat/sh file for windows/linux/mac.
		File batch_file = null;
		
		if (is_linux || is_mac)
		{
			batch_file = new File ("process_all_manga.sh");
		}
		
		else if (is_windows)
		{
			batch_file = new File ("process_all_manga.bat");
		}
		
		// In case a previous one exists, delete it.
		batch_file.delete();
		
		try
		{
			batch_file.createNewFile();
			BufferedWriter bw = new BufferedWriter (new FileWriter (batch_file));
			
			// Do this if linux or mac.
			if (is_linux || is_mac)
			{
				bw.write ("#!/bin/sh\n");
			}
			
			// Do this for all platforms: output the jar file's commands.
			String os_quote = null;
			
			if (is_linux || is_mac)
			{
				os_quote = "'";
			}
			
			else if (is_windows)
			{
				os_quote = "\"";
			}
			
			for (int i = 0; i < parent_folder_subfolders.size(); ++i)
			{
				String cur_parent_folder_path = parent_folder_paths.get(i);
				String cur_title = titles.get(i);
				String cur_output_folder_path = output_folder_paths.get(i);
				String manga_prefix = null;
				String bind_prefix = null;
				
				// Try to get the bind.txt file and see if it exists.
				File bind_file = new File (cur_parent_folder_path + "bind.txt");
				
				// Exactly one of the two prefixes is passed: "Vol." when the subfolder holds
				// bind.txt, "Ch." otherwise.
				if (bind_file.exists())
				{
					bind_prefix = "Vol.";
				}
				
				else
				{
					manga_prefix = "Ch.";
				}
				
				// If there's a ' in the path and you're on linux or mac, stop the string and add a ', then a backslash, then another ' to escape in the shell, then start a new string and continue.
				if (is_linux || is_mac)
				{
					// A single quote cannot be escaped inside a single-quoted shell string. The
					// regex replacement turns each ' into '\'' so that "Bob's" becomes 'Bob'\''s'.
					cur_parent_folder_path = cur_parent_folder_path.replaceAll ("'", "'\\\\''");
					cur_title = cur_title.replaceAll ("'", "'\\\\''");
					cur_output_folder_path = cur_output_folder_path.replaceAll ("'", "'\\\\''");
				}
				
				// Check if the jar's title needs to be lowercased in any part.
				String [] cur_title_split = cur_title.split (" ");
				
				for (int j = 1; j < cur_title_split.length; ++j)
				{
					String cur_split = cur_title_split[j];
					
					if (this.lowercase_title_list.contains (cur_split))
					{
						cur_title_split[j] = cur_title_split[j].toLowerCase();
					}
				}
				
				cur_title = cur_title_split[0];
				
				for (int j = 1; j < cur_title_split.length; ++j)
				{
					cur_title += " " + cur_title_split[j];
				}
				
				// Check if the jar's output_folder needs to be lowercased in any part.
				String [] cur_output_folder_path_split = cur_output_folder_path.split ("_");
				
				for (int j = 1; j < cur_output_folder_path_split.length; ++j)
				{
					String cur_split = cur_output_folder_path_split[j];
					
					if (this.lowercase_title_list.contains (cur_split))
					{
						cur_output_folder_path_split[j] = cur_output_folder_path_split[j].toLowerCase();
					}
				}
				
				cur_output_folder_path = cur_output_folder_path_split[0];
				
				for (int j = 1; j < cur_output_folder_path_split.length; ++j)
				{
					cur_output_folder_path += "_" + cur_output_folder_path_split[j];
				}
				
				// If under Windows add an extra backslash so it works properly in Windows batch files.
				if (is_windows)
				{
					// In the regex both pattern and replacement need escaping. Each single
					// backslash becomes two, so C:\Manga\ is written as C:\\Manga\\.
					cur_parent_folder_path = cur_parent_folder_path.replaceAll ("\\\\", "\\\\\\\\");
					cur_output_folder_path = cur_output_folder_path.replaceAll ("\\\\", "\\\\\\\\");
				}
				
				// Create the command that will run the jar file.
				String command_line = "java -jar Canti.jar -parent_folder " + os_quote + cur_parent_folder_path + os_quote
						+ " -title " + os_quote + cur_title + os_quote
						+ " -output_folder " + os_quote + cur_output_folder_path + os_quote;

				// Append the manga prefix and bind prefix.
				if (manga_prefix != null)
				{
					command_line += " -manga_prefix \"" + manga_prefix + "\"";
				}
				
				if (bind_prefix != null)
				{
					command_line += " -bind_prefix \"" + bind_prefix + "\"";
				}
				
				bw.write (command_line + "\n");
			}
			
			bw.close();
		}
		
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
