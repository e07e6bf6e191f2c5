/*
 * Parses an XML file on construction, using this object itself as the Xerces DOM parser, and keeps
 * each direct child of the root whose element name matches dataName as a row. A row maps the
 * element's attribute names to their values, and getColumnNames returns the attribute names of the
 * first matching element that has any. next makes the row at its cursor current for getFieldValue,
 * which looks up a field by exact attribute name, and movePro steps back one row.
 */
package com.braleria.report.ioUtil.DataModel;

import java.io.FileReader;
import java.util.Hashtable;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class JRXMLDataSource  extends DOMParser implements JRDataSource {

 Vector columnName  = new Vector(2);
 Vector dataSource = new Vector(2);
 Hashtable row = null ;
 int index = 0 ;

 public JRXMLDataSource(String xmlFile,String dataName) throws Exception {

   Node curChild = null ;
   Element docElement = null;
   NodeList tablelist = null;
    try {
            // keep external entities and DTDs out of the parse
            setFeature("http://xml.org/sax/features/external-general-entities", false);
            setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parse(new InputSource(new FileReader(xmlFile)));
            docElement = getDocument().getDocumentElement();
            docElement.normalize();
               // Get the children table elements from the document
            curChild = docElement.getFirstChild();
            if (curChild != null) {
                // Only direct children of the root are checked, and nested elements are ignored.
                // Matching ignores case, so a dataName of row matches both <Row> and <ROW>.
                do {
                    if (curChild.getNodeType() == Node.ELEMENT_NODE &&
                         curChild.getNodeName().equalsIgnoreCase(dataName)) {
                        Element element = (Element)curChild;
                        Hashtable value = makeValue(element);
                        if (value != null )
                            dataSource.add(value);
                     }
                }while ((curChild = curChild.getNextSibling()) != null);
            } else {
                // An empty root leaves no rows, so next returns false at once. The message goes to
                // standard output rather than being thrown.
                System.out.println("No child nodes found in document.");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
       }

    protected void finalize() throws Throwable {
        dataSource = null ;
        columnName = null ;
        row = null ;
        super.finalize();
    }

     public Vector getColumnNames() {
         return columnName;
     }

     public Object getFieldValue(JRField jRField) throws JRException {
        String field  = jRField.getName();
        return row.get(field) ;
    }

    public Vector getdataSource(){
        return dataSource ;
    }

   private Hashtable makeValue(Element node) {
       Hashtable source = new Hashtable(2) ;
       Node attribute = null ;
       boolean haveColumn = false ;
       String name = "";
       String value = "" ;
       try {
         // attribute starts as item 0 so the loop runs only when the element has attributes. Each
         // pass tests the node type held from the previous pass and then loads item i.
         attribute = node.getAttributes().item(0);
         // Once columnName holds names, later elements add none, so the first element with
         // attributes fixes the column list. For example, <row a="1" b="2"/> followed by <row
         // a="3" c="4"/> gives columns a and b, while the second row still stores a and c.
         if (columnName.size() > 0)
               haveColumn = true ;
         if (attribute != null) {
            for (int i = 0 ;i < node.getAttributes().getLength() ;i ++) {
               if (attribute.getNodeType() == Node.ATTRIBUTE_NODE) {
                   attribute = node.getAttributes().item(i) ;
                   name = attribute.getNodeName();
                   value = node.getAttribute(name);
                   source.put(name, value) ;
                   if (!haveColumn)
                        columnName.add(attribute.getNodeName());
                }
           }
           return source ;
      } else
          return source ;

       }catch (Exception e) {
             // A failure while reading attributes is printed, and the partly filled table is still
             // returned and added as a row.
             e.printStackTrace();
       }
        return source ;
   }


    public void  movePro(){
       index  -= 2 ;
       row = (Hashtable)dataSource.get(index);
       index ++ ;
    }

    public boolean next() throws JRException {
        try{
         if   (dataSource.size() <= index)
            return false;
         else {
            row = (Hashtable)dataSource.get(index);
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
