/*
 * Loads a comma-separated file into memory on construction and serves its lines as rows to the
 * report filler. Each line becomes a table keyed COLUMN_1, COLUMN_2 and so on by position, and
 * getColumnNames lists the keys taken from the first line. next makes the row at its cursor
 * current for getFieldValue and then advances the cursor.
 */
package com.braleria.report.ioUtil.DataModel;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class JRCSVDataSource implements JRDataSource{

 Vector columnNames;
 Vector dataSource =new  Vector(2);
 Hashtable dataRow = null;
 int index = 0 ;

 /**
  * A file that cannot be read throws, so the caller does not fill from an empty source.
  */
 public JRCSVDataSource(String csvFile) throws IOException {
       columnNames = new Vector(2);
       dataRow = null;
       boolean isHaveColumn = false;
       String row = "";
       LineNumberReader lineNumberReader = new LineNumberReader(new FileReader(csvFile));
       try {
                   row = lineNumberReader.readLine();
                   // Reading stops at the first empty line or at the end of the file.
                   while (row != null && row.length() > 0) {
                          int fieldPosition = 0;
                          dataRow = new Hashtable(2);
                            // StringTokenizer merges adjacent commas, so the line a,,b gives
                            // COLUMN_1=a and COLUMN_2=b, and later values shift left.
                            StringTokenizer st = new StringTokenizer(row, ",");
                          while (st.hasMoreTokens()) {
                                 fieldPosition ++;
                                String token = st.nextToken();
                                dataRow.put("COLUMN_" + String.valueOf(fieldPosition),token);
                                // Only the first line's tokens name the columns. A later line with
                                // more fields still stores the extra keys, but they are not added
                                // to columnNames.
                                if (!isHaveColumn)
                                    columnNames.add("COLUMN_" + String.valueOf(fieldPosition));
                          }
                          dataSource.add(dataRow);
                          isHaveColumn = true;
                          row = lineNumberReader.readLine();
                   }
              }finally{
                   lineNumberReader.close();
       }
  }

  protected void finalize() throws Throwable {
      dataSource = null;
      columnNames = null;
      dataRow = null;
      super.finalize();
  }


  public Vector getColumnNames() {
     return columnNames;
  }

     public Object getFieldValue(JRField jRField) throws JRException {
        String field  = jRField.getName();
        return dataRow.get(field) ;
    }

    public Vector getdataSource(){
        return dataSource ;
    }

    /**
     * Moves back one row. With index at 3 after row 2 was served, it drops to 1, makes row 1
     * current, and leaves index at 2, so the next call to next serves row 2 again.
     */
    public void  movePro(){
       index  -= 2 ;
       dataRow = (Hashtable)dataSource.get(index);
       index ++ ;
    }

    public boolean next() throws JRException {
        try{
         if   (dataSource.size() <= index)
            return false;
         else {
            dataRow =(Hashtable)dataSource.get(index);
            index ++ ;
            return true ;
         }
        }catch(Exception ex){
            return false ;
       }
    }

    public void setPage(int value) {
    }


}
