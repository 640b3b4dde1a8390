/*
 * Locates command-line rar and unrar programs and runs them to extract, create and list RAR
 * archives. The constructors classify the operating system from os.name, then keep caller-given
 * paths that exist or search fixed locations for each program. canUnrar and canRar report whether
 * a path is set, and each action method checks one of them first, returning false or null when the
 * program is missing. Each action builds an argument array for the single ExternalCommand created
 * at construction, then judges success by inspecting the file system or, for listing, the
 * command's input.
 */
package common.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

public class SystemRar {
	/**
	 * Exactly one of these flags becomes true; is_oth has no search of its own, so on such systems
	 * the programs are only usable through paths given to the two-argument constructor.
	 */
	private boolean is_nux = false;
	private boolean is_mac = false;
	private boolean is_win = false;
	private boolean is_oth = false;
	
	private String unrar_exe = null;
	private String rar_exe = null;
	
	private ExternalCommand ec = null;
	
	public SystemRar() {
		// "nux" and "nix" are tested first, then "mac", then "win", so a name such as "Mac OS X"
		// sets is_mac and "Windows 11" sets is_win.
		String os_name = System.getProperty("os.name").toLowerCase();
		
		if (os_name.contains("nux") || os_name.contains("nix"))
			this.is_nux = true;
		else if (os_name.contains("mac"))
			this.is_mac = true;
		else if (os_name.contains("win"))
			this.is_win = true;
		else this.is_oth = true;
		
		findUnrarExe();
		findRarExe();
		
		ec = new ExternalCommand();
	}
	
	/**
	 * A given path is kept only when a file exists there; a null or missing path falls back to the
	 * same search the no-argument constructor runs, so either field may still end up null.
	 */
	public SystemRar(String unrar_exe, String rar_exe) {
		
		String os_name = System.getProperty("os.name").toLowerCase();
		
		if (os_name.contains("nux") || os_name.contains("nix"))
			this.is_nux = true;
		else if (os_name.contains("mac"))
			this.is_mac = true;
		else if (os_name.contains("win"))
			this.is_win = true;
		else this.is_oth = true;
		
		if (unrar_exe != null && new File(unrar_exe).exists())
			this.unrar_exe = unrar_exe;
		else findUnrarExe();
		
		if (rar_exe != null && new File(rar_exe).exists())
			this.rar_exe = rar_exe;
		else findRarExe();
		
		ec = new ExternalCommand();
	}
	
	/**
	 * On Linux and macOS, probes the fixed paths in order and keeps the first that exists, trying
	 * /usr/bin/rar before /usr/bin/unrar and /usr/bin/unrar-free. On Windows, walks each local
	 * drive's Program Files subfolders in sorted order, looks only inside those whose name
	 * contains "rar", and takes the first rar.exe or unrar.exe, ignoring case. The found flag
	 * stops all three loops at the first hit.
	 */
	private void findUnrarExe() {
		File unrar_file = null;
		boolean found_unrar_exe = false;
		
		if (is_nux || is_mac) {
			
			unrar_file = new File("/usr/bin/rar");
			if (unrar_file.exists()) {
				found_unrar_exe = true;
				this.unrar_exe = unrar_file.getAbsolutePath();
			}
			
			if (!found_unrar_exe) {
				unrar_file = new File("/usr/bin/unrar");
				if (unrar_file.exists()) {
					found_unrar_exe = true;
					this.unrar_exe = unrar_file.getAbsolutePath();
				}
			}
			
			if (!found_unrar_exe) {
				unrar_file = new File("/usr/bin/unrar-free");
				if (unrar_file.exists()) {
					found_unrar_exe = true;
					this.unrar_exe = unrar_file.getAbsolutePath();
				}
			}
			
			if (!found_unrar_exe) {
				unrar_file = new File("/usr/local/bin/rar/rar");
				if (unrar_file.exists()) {
					found_unrar_exe = true;
					this.unrar_exe = unrar_file.getAbsolutePath();
				}
			}
		} else if (this.is_win) {
			List<File> roots = Arrays.asList(File.listRoots());
			
			for (int i = 0; !found_unrar_exe && i < roots.size(); i++) {
				File cur_root = roots.get(i);
				
				// Only roots whose system type description contains "local" are searched; drives
				// described otherwise are skipped.
				if (FileSystemView.getFileSystemView().getSystemTypeDescription(cur_root).toLowerCase().contains("local")) {
					char cur_drive_letter = cur_root.getAbsolutePath().charAt(0);
					
					File program_files_folder = new File(cur_drive_letter + ":\\Program Files\\");
					if (program_files_folder.exists()) {
						ArrayList<File> program_files_folder_subfolders = FileUtils.getFolderList(program_files_folder);
						Collections.sort(program_files_folder_subfolders);
						
						if (program_files_folder_subfolders != null) {
							for (int j = 0; !found_unrar_exe && j < program_files_folder_subfolders.size(); j++) {
								File cur_folder = program_files_folder_subfolders.get(j);
								if (cur_folder.getName().toLowerCase().contains("rar")) {
									ArrayList<File> cur_folder_fileList = FileUtils.getFileList(cur_folder);
									
									for (int k = 0; !found_unrar_exe && k < cur_folder_fileList.size(); k++) {
										File cur_file = cur_folder_fileList.get(k);
										
										if (cur_file.getName().equalsIgnoreCase("rar.exe") || cur_file.getName().equalsIgnoreCase("unrar.exe")) {
											this.unrar_exe = cur_file.getAbsolutePath();
											found_unrar_exe = true;
										}
									}
								}
							}
							
							// Doubles each backslash in the found path; j++ steps past the
							// inserted character so it is not doubled again. For example
							// C:\Program Files\WinRAR\Rar.exe becomes C:\\Program
							// Files\\WinRAR\\Rar.exe.
							if (found_unrar_exe) {
								for (int j = 0; j < this.unrar_exe.length(); j++) {
									char cur_char = this.unrar_exe.charAt(j);
									if (cur_char == '\\') {
										this.unrar_exe = this.unrar_exe.substring(0, j) + "\\\\" + this.unrar_exe.substring(j+1);
										j++;
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same search as findUnrarExe, but it accepts only rar.exe on Windows and only /usr/bin/rar or
	 * /usr/local/bin/rar/rar elsewhere.
	 */
	private void findRarExe() {
		File rar_file = null;
		boolean found_rar_exe = false;
		
		if (is_nux || is_mac) {
			
			rar_file = new File("/usr/bin/rar");
			if (rar_file.exists()) {
				this.rar_exe = rar_file.getAbsolutePath();
				found_rar_exe = true;
			}

			if (!found_rar_exe) {
				rar_file = new File("/usr/local/bin/rar/rar");
				if (rar_file.exists()) {
					found_rar_exe = true;
					this.rar_exe = rar_file.getAbsolutePath();
				}
			}
		} else if (this.is_win) {
			List<File> roots = Arrays.asList(File.listRoots());
			
			for (int i = 0; !found_rar_exe && i < roots.size(); i++) {
				File cur_root = roots.get(i);
				
				if (FileSystemView.getFileSystemView().getSystemTypeDescription(cur_root).toLowerCase().contains("local")) {
					char cur_drive_letter = cur_root.getAbsolutePath().charAt(0);
					
					File program_files_folder = new File(cur_drive_letter + ":\\Program Files\\");
					if (program_files_folder.exists()) {
						ArrayList<File> program_files_folder_subfolders = FileUtils.getFolderList(program_files_folder);
						Collections.sort(program_files_folder_subfolders);
						
						if (program_files_folder_subfolders != null) {
							for (int j = 0; !found_rar_exe && j < program_files_folder_subfolders.size(); j++) {
								File cur_folder = program_files_folder_subfolders.get(j);
								if (cur_folder.getName().toLowerCase().contains("rar")) {
									ArrayList<File> cur_folder_fileList = FileUtils.getFileList(cur_folder);
									
									for (int k = 0; !found_rar_exe && k < cur_folder_fileList.size(); k++) {
										File cur_file = cur_folder_fileList.get(k);
										
										if (cur_file.getName().equalsIgnoreCase("rar.exe")) {
											this.rar_exe = cur_file.getAbsolutePath();
											found_rar_exe = true;
										}
									}
								}
							}
							
							if (found_rar_exe) {
								for (int j = 0; j < this.rar_exe.length(); j++) {
									char cur_char = this.rar_exe.charAt(j);
									if (cur_char == '\\') {
										this.rar_exe = this.rar_exe.substring(0, j) + "\\\\" + this.rar_exe.substring(j+1);
										j++;
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	public boolean unrarFile(File rar_file, File output_folder) {
		// Creates the output folder if needed, then runs "x -r -ep1" with the archive path and the
		// folder path ending in a separator.
		if (!this.canUnrar()) return false;
		
		if (!output_folder.exists())
			FileUtils.recursiveMakeDirectory(output_folder);
		
		try {
			ArrayList<String> command_list = new ArrayList<String>();
			command_list.add(this.unrar_exe);
			command_list.add("x");
			command_list.add("-r");
			command_list.add("-ep1");
			command_list.add(rar_file.getAbsolutePath());
			command_list.add(output_folder.getAbsolutePath()+File.separatorChar);
			
			String[] command_array = new String[command_list.size()];
			command_array = command_list.toArray(command_array);
			
			ec.runCommand(command_array);
		} catch (IOException e) {
			// An IOException is only printed; the folder check below still decides the result.
			e.printStackTrace();
		}
		
		// Success is judged from the folder's contents: if it holds no files and no folders it is
		// deleted and false is returned. A folder that already had contents counts as success
		// whatever the command did.
		if (!output_folder.exists()) return false;
		
		ArrayList<File> files = FileUtils.getFileList(output_folder);
		ArrayList<File> folders = FileUtils.getFolderList(output_folder);
		
		if (files.size() == 0 && folders.size() == 0) {
			FileUtils.deleteDirectory(output_folder);
			return false;
		}
		
		return true;
	}
	
	public boolean rarFolder(File folder, File rar_file) {
		// Runs "a -r -ep1" with the archive path and the source folder path ending in a separator.
		if (!this.canRar()) return false;
		
		try {
			ArrayList<String> command_list = new ArrayList<String>();
			command_list.add(this.rar_exe);
			command_list.add("a");
			command_list.add("-r");
			command_list.add("-ep1");
			command_list.add(rar_file.getAbsolutePath());
			command_list.add(folder.getAbsolutePath()+File.separatorChar);
			
			String[] command_array = new String[command_list.size()];
			command_array = command_list.toArray(command_array);
			
			ec.runCommand(command_array);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Success means the archive file exists afterwards, so an archive already present before
		// the call also returns true.
		if (rar_file.exists()) return true;
		else return false;
	}
	
	public ArrayList<String> listRar(File rar_file) {
		// Returns null when no unrar program is known; otherwise returns a list that stays empty
		// if the command throws.
		if (!this.canUnrar()) return null;
		
		ArrayList<String> list_rar = new ArrayList<String>();
		
		try {
			ArrayList<String> command_list = new ArrayList<String>();
			command_list.add(this.unrar_exe);
			command_list.add("lb");
			command_list.add(rar_file.getAbsolutePath());
			
			String[] command_array = new String[command_list.size()];
			command_array = command_list.toArray(command_array);
			
			ec.runCommand(command_array);
			// The input is read from the shared ExternalCommand only after runCommand, and each
			// piece split on "\n" becomes one entry.
			String command_input = ec.getInput();
			String[] command_input_list = command_input.split("\n");
			
			for (int i = 0; i < command_input_list.length; i++)
				list_rar.add(command_input_list[i]);
			
			return list_rar;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return list_rar;
	}
	
	public boolean canUnrar() {
		if (this.unrar_exe != null) return true;
		return false;
	}
	
	public boolean canRar() {
		if (this.rar_exe != null) return true;
		return false;
	}
	
	public String getUnrarExe() {
		return this.unrar_exe;
	}
	
	public String getRarExe() {
		return this.rar_exe;
	}
}
