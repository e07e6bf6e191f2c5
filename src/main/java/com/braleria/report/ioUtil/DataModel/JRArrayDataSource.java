/*
 * Serves rows of a two-dimensional array to the report filler, finding each field's column through
 * the name list given with the data. next moves a cursor that starts at -1 onto the next row,
 * getFieldValue reads the current row, and movePro moves the cursor back one row.
 */
package com.braleria.report.ioUtil.DataModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class JRArrayDataSource implements JRDataSource {

     String[] columnName ;
     Object[][] dataSource  = null;
      int index =-1;

     public JRArrayDataSource(Object[][] data,String[] columns){
        columnName = null;
         try{
              dataSource = data;
              columnName = columns ;
          }catch(Exception ex){
      }
   }

    protected void finalize() throws Throwable {
        dataSource = null ;
        columnName = null ;
        super.finalize();
    }

    public Object getFieldValue(JRField jRField) throws JRException {
        String field  = jRField.getName();
        int columnIndex = -1 ;
        for (int i=0;i<columnName.length;i++){
         // Names are trimmed and matched ignoring case, and a field with no matching column reads
         // as null.
         if (columnName[i].trim().equalsIgnoreCase(field)){
             columnIndex = i;
             break;
         }
        }
        if (columnIndex > -1)
             return dataSource[index][columnIndex];
        else
             return null;

    }

    public void movePro(){
        index -- ;
    }

    public boolean next() throws JRException {
        index ++ ;
        return index < dataSource.length ;
    }

    public void setPage(int value) {
    }


}
