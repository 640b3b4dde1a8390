/*
 * Renders rows of strings as a plain-text grid of right-aligned cells framed with "|" and "-"
 * lines. A constructor copies the rows, with an optional title row placed first, takes the column
 * count from the widest row and each column's width from its longest cell, then calls formTable
 * once to build the whole text. toString returns that text and printTableToFile writes it line by
 * line. With null or empty rows the constructors return early, leaving the text null.
 */
package common.utils;

import java.io.File;
import java.util.ArrayList;

public class Table {
	private int num_cols = 0;
	
	private int cell_padding_horiz = 1;
	private int cell_padding_vert = 0;
	
	/**
	 * Longest cell length per column over all stored rows, the title row included.
	 */
	private int[] col_base_widths;
	private ArrayList<ArrayList<String>> rows = null;
	
	private String table = null;
	
	public Table(ArrayList<ArrayList<String>> rows, int cell_padding_horiz, int cell_padding_vert) {
		if (rows == null || rows.isEmpty()) return;
		this.cell_padding_horiz = cell_padding_horiz;
		this.cell_padding_vert = cell_padding_vert;
		
		this.num_cols = 0;
		
		// Rows may differ in length; num_cols ends as the largest row size found.
		for (int i = 0; i < rows.size(); i++) {
			int cur_num_cols = rows.get(i).size();
			
			if (cur_num_cols > num_cols)
				this.num_cols = cur_num_cols;
		}
		
		this.rows = new ArrayList<ArrayList<String>>();
		for (int i = 0; i < rows.size(); i++) {
			ArrayList<String> cur_row = rows.get(i);
			
			ArrayList<String> new_row = new ArrayList<String>();
			for (int j = 0; j < cur_row.size(); j++)
				new_row.add(cur_row.get(j));
			this.rows.add(new_row);
		}
		
		this.col_base_widths = new int[this.num_cols];
		for (int i = 0; i < this.col_base_widths.length; i++)
			this.col_base_widths[i] = 0;
		
		// Cell j of each row can raise col_base_widths[j]; since no row has more than num_cols
		// cells, the index stays in range.
		for (int i = 0; i < this.rows.size(); i++) {
			ArrayList<String> cur_row = this.rows.get(i);
			
			for (int j = 0; j < cur_row.size(); j++) {
				String cur_cell = cur_row.get(j);
				if (cur_cell.length() > this.col_base_widths[j])
					this.col_base_widths[j] = cur_cell.length();
			}
		}
		
		formTable();
	}
	
	public Table(ArrayList<ArrayList<String>> rows, String[] title_row, int cell_padding_horiz, int cell_padding_vert) {
		if (rows == null || rows.isEmpty()) return;
		this.cell_padding_horiz = cell_padding_horiz;
		this.cell_padding_vert = cell_padding_vert;
		
		// The title row counts towards the widest row too.
		this.num_cols = title_row.length;
		
		for (int i = 0; i < rows.size(); i++) {
			int cur_num_cols = rows.get(i).size();
			
			if (cur_num_cols > num_cols)
				this.num_cols = cur_num_cols;
		}
		
		this.rows = new ArrayList<ArrayList<String>>();
		
		ArrayList<String> new_title_row = new ArrayList<String>();
		for (int i = 0; i < title_row.length; i++)
			new_title_row.add(title_row[i]);
		this.rows.add(new_title_row);
		
		for (int i = 0; i < rows.size(); i++) {
			ArrayList<String> cur_row = rows.get(i);
			
			ArrayList<String> new_row = new ArrayList<String>();
			for (int j = 0; j < cur_row.size(); j++)
				new_row.add(cur_row.get(j));
			this.rows.add(new_row);
		}
		
		this.col_base_widths = new int[this.num_cols];
		for (int i = 0; i < this.col_base_widths.length; i++)
			this.col_base_widths[i] = 0;
		
		for (int i = 0; i < this.rows.size(); i++) {
			ArrayList<String> cur_row = this.rows.get(i);
			
			for (int j = 0; j < cur_row.size(); j++) {
				String cur_cell = cur_row.get(j);
				if (cur_cell.length() > this.col_base_widths[j])
					this.col_base_widths[j] = cur_cell.length();
			}
		}
		
		formTable();
	}
	
	/**
	 * Builds the text row by row: a border before the first row only, cell_padding_vert padding
	 * lines above and below each row, the row's cells, then a border after every row.
	 */
	private void formTable() {
		table = "";
		for (int i = 0; i < rows.size(); i++) {
			
			int full_row_width = 0;
			for (int j = 0; j < num_cols; j++) {
				int cur_col_base_width = col_base_widths[j];
				// Each column takes its width, padding on both sides and two bars; columns after
				// the first drop one because they share the bar to their left. With widths 3 and 5
				// and padding 1 the row is 7 + 8 = 15 characters, matching a 15-dash border.
				int cur_col_full_width = cur_col_base_width + cell_padding_horiz*2 + 2;
				
				if (j != 0)
					cur_col_full_width--;
				
				full_row_width += cur_col_full_width;
			}
			
			String border_row = "";
			for (int j = 0; j < full_row_width; j++)
				border_row = border_row + "-";
			border_row = border_row + "\n";
			
			if (i == 0)
				table = table + border_row;
			
			String pad_row = "";
			pad_row = pad_row + "|";
			// The padding line puts full_row_width minus 2 spaces between two bars, so it lines up
			// with the border.
			for (int j = 0; j < full_row_width-2; j++)
				pad_row = pad_row + " ";
			pad_row = pad_row + "|\n";
			
			for (int j = 0; j < cell_padding_vert; j++)
				table = table + pad_row;
			
			ArrayList<String> cur_row = rows.get(i);
			for (int j = 0; j < cur_row.size(); j++) {
				
				String cur_element = cur_row.get(j);
				int col_base_width = col_base_widths[j];
				
				String cur_cell = "";
				
				// Only the first cell opens with a bar; every cell closes with one, which also
				// serves as the next cell's left edge.
				if (j == 0)
					cur_cell = cur_cell + "|";
				
				for (int k = 0; k < cell_padding_horiz; k++)
					cur_cell = cur_cell + " ";
				
				// Spaces go before the text, so cells are right-aligned: "ab" in a width-4 column
				// with padding 1 becomes "   ab |".
				for (int k = 0; k < col_base_width - cur_element.length(); k++)
					cur_cell = cur_cell + " ";
				cur_cell = cur_cell + cur_element;
				
				for (int k = 0; k < cell_padding_horiz; k++)
					cur_cell = cur_cell + " ";
				
				cur_cell = cur_cell + "|";
				
				table = table + cur_cell;
			}
			
			table = table + "\n";
			
			for (int j = 0; j < cell_padding_vert; j++)
				table = table + pad_row;
			
			table = table + border_row;
		}
	}
	
	public void printTableToFile(File fh) {
		ArrayList<String> lines = new ArrayList<String>();
		
		// Splitting drops the final line break, and writeTextFile receives the lines without
		// separators. A table without rows writes an empty file.
		String[] table_split = table == null ? new String[0] : table.split("\n");
		
		for (int i = 0; i < table_split.length; i++)
			lines.add(table_split[i]);
		
		FileUtils.writeTextFile(fh, lines, false);
	}
	
	@Override
	public String toString() {
		return table;
	}
}
