/*
 * Serves a Vector of row Vectors to the report filler and can first lay the rows out in blocks of
 * pageCol entries. The constructor locates the group column, then either fills each block with
 * null rows when a group ends early or, without a group column, pads the whole list to a multiple
 * of pageCol. next walks the resulting list, null rows included, and getFieldValue reads columns
 * by name from the current row.
 */
package com.braleria.report.ioUtil.DataModel;

import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class JRCollectDataSource implements JRDataSource{

 private Vector columnName = null ;
 private Vector dataSource = null ;
 private int index = 0;
 private Vector row = null ;
 private String m_groupName = "";
 private int m_pageCol = 0 ;
 private int m_pageFieldCol = 0;
 private int m_from = 0; 
 private int m_to = 0;

 public JRCollectDataSource(Vector data,Vector column,
                            String groupName,int pageCol,int from,int to){
       try{
           m_from = from;
           m_to = to;
           m_pageFieldCol = 0;
            m_pageCol = pageCol ;
           dataSource = data;
           columnName = column;
           m_groupName = groupName;
         setPageFieldCol() ;
         // Grouping runs only when the group column was found at a position above 0 and pageCol is
         // positive. Otherwise a positive pageCol only pads the end of the list.
         if (m_pageFieldCol > 0 && pageCol > 0)
              setDataSource();
         else if (pageCol > 0)
              setNullDataSource();
          }catch(Exception ex){
                ex.printStackTrace();
      }
 }

 protected void finalize() throws Throwable {
     row = null ;
     columnName = null ;
     dataSource = null ;
     super.finalize();
 }

 public Object getFieldValue(JRField jRField) throws JRException {
        if (null != jRField && null != jRField.getName()) {
       String field  = jRField.getName().trim();
       int columnIndex = -1;
       for (int i = 0; i < columnName.size(); i ++) {
            if (columnName.get(i).toString().trim().equalsIgnoreCase(field)) {
             columnIndex= i;
             break;
       }
      }
        // A null current row is a padding row, or no row has been read yet. In that case, columns
        // outside m_from..m_to take their value from the first stored row, while in-range columns
        // and unknown fields read as null.
        if (row == null && (columnIndex < m_from || columnIndex > m_to)) {
            Vector temp = (Vector)dataSource.get(0);
            if (columnIndex > -1 && columnIndex < temp.size())
                return temp.get(columnIndex);
            else
                return null ;
        }
        else if (columnIndex > -1 && index >= 0 && row != null && columnIndex < row.size())
            return row.get(columnIndex);
       else
            return null;
    } else
          return null;
    }

    public void  movePro(){
       index  -= 2 ;
       row = (Vector)dataSource.get(index);
       index ++ ;
    }

    public boolean next() throws JRException {
        boolean isTrue = false;
        try {
            row = (Vector)dataSource.get(index);
            index ++ ;
            // Padding rows are null but still count as rows, so next returns true for them.
            // Reading past the end makes Vector.get throw, which ends the walk with row set to
            // null.
            isTrue = index <= dataSource.size() ;
        } catch (ArrayIndexOutOfBoundsException e) {
            row = null ;
             isTrue = false;
        }
        return isTrue ;
    }

  private void  setDataSource(){
    int size = dataSource.size() ;
    Vector dataVector = new Vector(2);
    // Worked example with pageCol 2 and group values A,B,B: row A is added, the next row differs
    // so a null fills its block, and then B and B share the next block, giving A,null,B,B.
    for (int i = 0 ; i < size ; i ++) {
       Vector curRow = (Vector)dataSource.get(i);
       dataVector.add(curRow) ;
       for (int j = 0 ; j < m_pageCol - 1 ; j ++) {
          // 这里和下一行数据做比较,决定这一页有没有可打的列
          if (i > dataSource.size() - 1)  // 已超过最后一行
              dataVector.add(null) ;
          else {
              curRow = (Vector)dataSource.get(i);
              Vector newRow = null ;
              // 第i+1行的数,如果有,则赋值,最后一行肯定没有
              if (i < dataSource.size() - 1)
                    newRow = (Vector)dataSource.get(i + 1);
              if (curRow != null && null != newRow) {
                 Object obj = curRow.get(m_pageFieldCol);
                 String curValue = "";
                 if (null != obj)
                     curValue = obj.toString();
                  if (newRow != null) {
                        Object newObj = newRow.get(m_pageFieldCol);
                        String nextValue = "";
                        if (null != newObj)
                            nextValue = newObj.toString();
                         // 当前行与i+1行不同,则说明不是相同记录的集合
                         //所以,应插入空行
                        if (!curValue.equalsIgnoreCase(nextValue)) {
                              // i-- cancels the i++ below, so the differing row is not consumed
                              // here and instead starts the next block.
                              i --;
                            newRow = null ;
                        }
                  }
                  dataVector.add(newRow);
                    i ++;
            }
           }
       }
     }
        dataSource = dataVector ;
  }

  private void  setNullDataSource(){
     int size = dataSource.size() ;
     // For example, 5 rows with pageCol 2 give 2 blocks and a rest of 1, so one null is appended
     // to make 6 rows. A list that is already a multiple of pageCol is left as is.
     int blocks = size / m_pageCol;
     int rest= size - blocks * m_pageCol;
     if (rest == 0)
          return ;
     int count = m_pageCol - rest ;
     for(int i = 0 ;i < count ;i ++)
         dataSource.add(null);
  }

  // 看groupName在dataSource中的列数
 private void   setPageFieldCol(){
    for (int i = 0 ; i < columnName.size() ;i ++) {
        if (columnName.get(i).toString().trim().
                   equalsIgnoreCase(m_groupName)){
             m_pageFieldCol = i ;
             break;
           }
      }
  }

}
