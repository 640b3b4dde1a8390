/*
 * Presents the loader's jobs as a Swing table by copying each CGJob into a row array whose column
 * order matches columnNames. generateData must run before the table first asks for rows, and again
 * whenever the job list changes, because it rebuilds the snapshot and fires the change event.
 * formatColumns then sizes each column from its header and cell contents.
 */
package elvizo;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class CGJobTableModel extends AbstractTableModel {
	private String[] columnNames = {"Job ID"
			, "Parent Folder"
			, "Title"
			, "Output Folder"
			, "Canti Properties File"
			, "Manga Prefix Enabled"
			, "Manga Prefix"
			, "Bind Prefix Enabled"
			, "Bind Prefix"
			, "Use Original Filenames Enabled"
			, "Auto Bind Enabled"
			, "Auto Bind"
			, "Num Chars Keep Suffix Enabled"
			, "Num Chars Keep Suffix"
	};
	
    /**
     * Stays null until generateData runs, so getRowCount throws NullPointerException if called
     * earlier.
     */
    private Object[][] data = null;

    protected void generateData() {
    	ArrayList<CGJob> cgjob_list = CGJobLoader.getCGJobList();
    	if (cgjob_list == null) {
    		data = new Object[0][0];
    		fireTableDataChanged();
    	}
    	else {
    		int num_rows = cgjob_list.size();
    		int num_cols = this.getColumnCount();
    		Object[][] new_data = new Object[num_rows][num_cols];
    		// Rows follow the loader's list order, which is sorted by title.
    		for (int i = 0; i < cgjob_list.size(); i++) {
    			CGJob cur_cgjob = cgjob_list.get(i);
    			Object[] row = new Object[num_cols];
    			row[0] = cur_cgjob.getJobID();
    			row[1] = cur_cgjob.getParentFolder();
    			row[2] = cur_cgjob.getTitle();
    			row[3] = cur_cgjob.getOutputFolder();
    			// The properties file column is at index 4, ahead of the prefix settings, unlike
    			// the field order in CGJob.
    			row[4] = cur_cgjob.getCantiPropertiesFile();
    			row[5] = cur_cgjob.getMangaPrefixEnabled();
    			row[6] = cur_cgjob.getMangaPrefix();
    			row[7] = cur_cgjob.getBindPrefixEnabled();
    			row[8] = cur_cgjob.getBindPrefix();
    			row[9] = cur_cgjob.getUseOriginalFilenamesEnabled();
    			row[10] = cur_cgjob.getAutoBindEnabled();
    			row[11] = cur_cgjob.getAutoBind();
    			row[12] = cur_cgjob.getNumCharsKeepSuffixEnabled();
    			row[13] = cur_cgjob.getNumCharsKeepSuffix();
    			new_data[i] = row;
    		}
    		data = new_data;
    		fireTableDataChanged();
    	}
    }
    
    public int getColumnCount() {
        return columnNames.length;
    }
 
    public int getRowCount() {
        return data.length;
    }
 
    public String getColumnName(int col) {
        return columnNames[col];
    }
 
    public Object getValueAt(int row, int col) {
        return data[row][col];
    }
 
    /**
     * Edits change only this snapshot, not the CGJob, and the next generateData call discards
     * them.
     */
    public void setValueAt(Object value, int row, int col) {
        data[row][col] = value;
        fireTableCellUpdated(row, col);
    }
    
    public void formatColumns(JTable table, int margin, int horizontal_alignment) {
    	for (int c = 0; c < table.getColumnCount(); c++) {
    		formatColumn(table, c, margin, horizontal_alignment);
    	}
    }
    
    /**
     * Width is the largest preferred width among the header and every cell, plus the margin on
     * both sides; an 80-pixel header, a widest cell of 120 and margin 5 give 130. The alignment is
     * then set on the last renderer used, which must be a JLabel; with zero rows that is the
     * header renderer.
     */
    public void formatColumn(JTable table, int column_index, int margin, int horizontal_alignment) {
        TableColumn col = table.getColumnModel().getColumn(column_index);
        int max_width;
        TableCellRenderer renderer = col.getHeaderRenderer();
        
        if (renderer == null) {
            renderer = table.getTableHeader().getDefaultRenderer();
        }
        
        Component comp = renderer.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, 0, 0);
        max_width = comp.getPreferredSize().width;
        
        for (int r=0 ; r < table.getRowCount() ; r++) {
        	renderer = table.getCellRenderer(r, column_index);
            comp = renderer.getTableCellRendererComponent(table, table.getValueAt(r, column_index), false, false, r, column_index );
            max_width = Math.max (max_width, comp.getPreferredSize().width);
        }
        
        max_width += 2*margin;
        col.setPreferredWidth(max_width);
        
        ((JLabel)renderer).setHorizontalAlignment(horizontal_alignment);
    }
}
