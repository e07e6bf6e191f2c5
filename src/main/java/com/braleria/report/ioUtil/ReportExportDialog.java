/*
 * Collects report export settings from the user: a file type, page mode, a delimiter, whether a
 * title is wanted and an output path. It keeps them for a caller to read after the dialog closes.
 * The constructor builds the content pane through initPanel, whose title panel wires the type
 * combo, the page-mode check and the file chooser, so picking a type rewrites the delimiter and
 * enables or disables the other controls. The OK button runs save, which copies control values
 * into the m_ fields and sets the OK flag only when a file name is present; the getters then
 * return those copies. The shared item field tracks the chosen type and feeds both getExportType
 * and the chooser's filter.
 */
package com.braleria.report.ioUtil;

import com.braleria.gui.element.editElement.CheckEdit;
import com.braleria.gui.element.editElement.ComBoxList;
import com.braleria.gui.element.editElement.CommButton;
import com.braleria.gui.element.editElement.EditElement;
import com.braleria.gui.panel.ArchesDialog;
import com.braleria.model.Util.BundleData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 此类实现报表输出设置。
 *
 */
public class ReportExportDialog extends ArchesDialog 
{
    private EditElement fileText = new EditElement("FileSelect",true,true,50);
    private EditElement deliText = new EditElement("deli",true,false,1);//分割符
    private CheckEdit isPageCheck = new CheckEdit("isDelFile",false,false);//页面方式
    private CheckEdit isHaveTitleCheck = new CheckEdit("isHaveTitle",false,false);//是否需要标题
    private ComBoxList comBoxType=new ComBoxList();
    /**
     * Starts as its own xls entry, separate from the xls object in the combo list, so
     * getExportType reports the xls type until the user changes the selection.
     */
    private FileType item = new FileType(".xls","Xls文件",ReportDelegator.XLSFILE);
    private JPanel curPanel;
    /**
     * Built once by getFileTypes and reused afterwards, so the combo and the index checks share
     * one order: xls, csv, txt, pdf, doc.
     */
    private Vector types = null;
    /**
     * These fields hold values copied by save; until a successful save they keep their defaults,
     * so isHaveTitle reports true and isOK reports false.
     */
    private String m_delmi="";
    private boolean m_isPage=false;
    private boolean isHaveTitle=true;
    private boolean m_isOK=false;
    private String m_fileName="";
    
    public ReportExportDialog() 
    {
        // Passes a new JDialog as owner and true to the superclass, then builds every control
        // before the dialog is shown.
        super(new JDialog(),true);
        setTitle(BundleData.getString("报表输出设置"));
        initPanel();
    }

    /**
     * 将组件按GridBag方式加入Panel
     *
     */
    private void addElementInPanel(JPanel panel,int x,int y,double weigh,int width,JComponent component,int left,int right)
    {
       // The same weight drives both horizontal and vertical growth; each cell spans one row,
       // fills both ways, is anchored west and gets 5 pixels above and below plus the given left
       // and right gaps.
       panel.add(component,new GridBagConstraints(x,y,width,1,weigh,weigh,GridBagConstraints.WEST,GridBagConstraints.BOTH,
            new Insets(5,left,5,right),0,0));
    }

    public void disposePanel()
    {
       curPanel = null;
    }

    protected void finalize() throws Throwable
    {
        // Drops references to the child components and the type list before chaining to the
        // superclass finalizer.
        curPanel = null;
        fileText = null;
        deliText = null;
        isPageCheck = null;
        isHaveTitleCheck = null;
        comBoxType=null;
        item = null;
        types=null;
        super.finalize();
    }

   /**
   * 取得按钮的Panel
   */
   private JComponent getButPanel()
   {
      JPanel linePanel = new JPanel();
      linePanel.setLayout(new FlowLayout(FlowLayout.RIGHT,10,0));

      CommButton jButtonOK  = new CommButton(BundleData.getString("确定"),BundleData.getString("确定"),"Ok",'1');
      CommButton jButtonExit = new CommButton(BundleData.getString("退出"),BundleData.getString("退出"),"Exit",'3');
      jButtonOK.setMnemonic('K');
      jButtonOK.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            // save disposes the dialog only when a file name is present; otherwise it shows a
            // message and the dialog stays open.
            save();
         }
      });
      jButtonExit.setMnemonic('X');
      jButtonExit.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            // Closes without calling save, so isOK stays false and the other getters keep their
            // defaults.
            dispose();
         }
      });
      linePanel.add(jButtonOK  );
      linePanel.add(jButtonExit);
      return linePanel;
   }
   
   
   private FileType getCurFileType(int index)
   {
       return (FileType)getFileTypes().get(index);
   }
      
      public String getDelm()
      {
          return m_delmi;
      }
      public String getFileName()
      {
          return m_fileName;
      }
   /**
    * 得到文件类型
    * @return Vector
    */
   private Vector getFileTypes()
   {
       if (null == types)
       {
           types = new Vector(2);
           // This local item shadows the field of the same name, so building the list leaves the
           // currently selected type untouched.
           FileType item = new FileType(".xls",
                                            "Exec-xls文件",ReportDelegator.XLSFILE);
           types.add(item);
           item = new FileType(".csv",
                                            "Exec-csv文件",ReportDelegator.CSVFILE);
           types.add(item);
           item = new FileType(".txt",
                                            "Txt文件",ReportDelegator.TXTFILE);
           types.add(item);
           item = new FileType(".pdf",
                   "PDF文件",ReportDelegator.PDFFILE);
           types.add(item);
           item = new FileType(".doc",
                   "Word文件",ReportDelegator.DOCFILE);
           types.add(item);
       }
       return types;
   }
   
  
   private JComponent getTitlePanel()
   {
      JPanel panel=new JPanel();
      GridBagLayout mainLayout=new GridBagLayout();
      panel.setLayout(mainLayout);
            
      JLabel typeLabel = new JLabel(BundleData.getSetString("文件类型")+":");
      
      Vector dataType = getFileTypes();
      
      int size  = dataType.size();
      // The items are added before the listener below is attached, so any selection events raised
      // while filling the combo reach no handler and the field item keeps its initial value.
      for(int i=0;i<size;i++){
          comBoxType.addItem(dataType.get(i));
          
      }
      
      comBoxType.addItemListener(new ItemListener(){

        public void itemStateChanged(ItemEvent evt)
        {
            // The handler reads the combo's current selection rather than the event's item, so a
            // deselect and a select event for one change lead to the same settings.
            int selectIndex = ((JComboBox)evt.getSource()).getSelectedIndex();
            Object selectedItem = ((JComboBox)evt.getSource()).getSelectedItem();
            if(selectedItem instanceof FileType){
                // The shared item is only replaced when the selection really is a FileType.
                // Otherwise the previous type stays in effect for getExportType and the file chooser.
                item = (FileType)selectedItem;
            }
            // Index 4 is the doc entry, the only one above 3, so choosing Word forces page mode
            // on, clears the title and locks the delimiter; pdf at index 3 takes the else branch
            // and re-enables all three controls.
            if(selectIndex>3){
                isPageCheck.setValue(Boolean.TRUE);
                isPageCheck.setEnabled(false);
                isHaveTitleCheck.setValue(Boolean.FALSE);
                isHaveTitleCheck.setEnabled(false);
                deliText.setEditable(false);
                deliText.setEnabled(false);
            }
            else{
                isPageCheck.setEnabled(true);
                isHaveTitleCheck.setEnabled(true);
                deliText.setEditable(true);
                deliText.setEnabled(true);
            }
            // Every change of type resets the delimiter to a single space unless the txt branch
            // replaces it.
            deliText.setText(" ");
            // The txt type always ends with page mode off and disabled and a comma delimiter. This
            // overrides the single space set just above.
            if(item.getType()== ReportDelegator.TXTFILE)
            {
                // Example: going from doc to txt, the else branch first re-enables the controls,
                // page mode is still checked from doc, and this line unchecks it.
                isPageCheck.setValue(Boolean.FALSE);
                isPageCheck.setEnabled(false);
                deliText.setEditable(true);
                deliText.setText(",");
            }
        }
          
      });
      

      
      addElementInPanel(panel,0,0,0.0,1,typeLabel,10,0);
      addElementInPanel(panel,1,0,2.0,4,comBoxType,0,0);
                      
      isPageCheck.setText(BundleData.getSetString("页面方式"));
      // Set before the change listener is attached, so this initial value does not rewrite the
      // delimiter.
      isPageCheck.setValue(Boolean.FALSE);
      isPageCheck.setEnabled(false);
      
      isHaveTitleCheck.setText(BundleData.getSetString("需要标题"));
      isHaveTitleCheck.setValue(Boolean.TRUE);
      isHaveTitleCheck.setEnabled(true);

      
      isPageCheck.addChangeListener(new ChangeListener(){

        public void stateChanged(ChangeEvent evt)
        {
            // The value is tested for Boolean before unboxing; any other value leaves the
            // delimiter untouched.
            Object value= ((CheckEdit)evt.getSource()).getValue();
            if(value instanceof Boolean)
            { 
                Boolean booleanValue=(Boolean)value;
                // The delimiter is made editable and enabled on each page-mode change, whatever
                // the current type.
                deliText.setEditable(true);
                deliText.setEnabled(true);
                // A comma is restored only when the txt type is active with page mode turned off.
                // Every other combination clears the delimiter.
                if(((item.getType() == ReportDelegator.TXTFILE) && (booleanValue == false)))
                {
                    deliText.setText(",");
                }
                else
                {
                    deliText.setText("");
                }
                
            }
        }
          
      });
      JLabel deliLabel = new JLabel(BundleData.getSetString("分割符")+":");
      
      // Set directly rather than through a listener, so the dialog opens with a comma delimiter
      // even though the initial type is xls.
      deliText.setText(",");
      deliText.setEditable(true);
      deliText.setPreferredSize(new Dimension(40,20));

      addElementInPanel(panel,1,1,0.0,1,isPageCheck,10,0);
      addElementInPanel(panel,2,1,0.0,1,deliLabel,0,0);
      addElementInPanel(panel,3,1,0.0,1,deliText,0,0);
      addElementInPanel(panel,4,1,0.0,1,isHaveTitleCheck,0,0);
      
      JLabel fileLabel = new JLabel(BundleData.getSetString("输出文件名")+":");
      CommButton buttonSelectFile = new CommButton(BundleData.getString("..."),BundleData.getString("选择文件"),"",'1');
       buttonSelectFile.addActionListener(new java.awt.event.ActionListener() 
       {
           public void actionPerformed(ActionEvent evt)
           {
               setSelectFile();
           }
       });
      
      // The path field is disabled, so the name is filled in by setSelectFile through the button
      // rather than typed.
      fileText.setEnabled(false);
            
      addElementInPanel(panel,0,2,0.0,1,fileLabel,10,0);
      addElementInPanel(panel,1,2,1.0,4,fileText,0,0);
      addElementInPanel(panel,5,2,0.0,1,buttonSelectFile,0,10);
      
      return panel;
   }
   public int getExportType()
   {
       // Reads the shared item that the combo listener updates, so the result follows the last
       // selected type even if save never ran.
       return item.getType();
   }
   private void initPanel()
   {  
      // The title panel goes in the centre and the buttons along the bottom; setOpenState runs
      // after both are added.
      curPanel = (JPanel)this.getContentPane();
      curPanel.setPreferredSize(new Dimension(400,140));
      curPanel.setLayout(new BorderLayout());
      curPanel.add(this.getTitlePanel()     ,BorderLayout.CENTER);
      curPanel.add(this.getButPanel()     ,BorderLayout.SOUTH);
      setOpenState();
   }
   public boolean isHaveTitle()
   {
        return isHaveTitle;
   }
   public boolean isOK()
   {
       return m_isOK;
   }
   
   public boolean isPage()
   {
       return m_isPage;
   }
   
   private void save()
   {
        // m_isOK is reset before the check, so a blank or whitespace-only name, which trims to
        // empty, leaves it false.
        m_fileName = fileText.getText().trim();
        m_isOK=false;
        if(m_fileName.length()>0)
        {
            m_delmi = deliText.getText();
            // Both checks are cast to Boolean, so their values must be Boolean here; these copies
            // are what isPage and isHaveTitle return later.
            m_isPage = ((Boolean)isPageCheck.getValue()).booleanValue();
            isHaveTitle = ((Boolean)isHaveTitleCheck.getValue()).booleanValue();
            m_isOK=true;
            dispose();
        }
        else
        {
           JOptionPane.showMessageDialog(this, BundleData.getString("文件名不能为空!"),BundleData.getString("提示信息"), JOptionPane.ERROR_MESSAGE );//提示信息
        }
   }
   /**
     * 文件选择
     */

  private void setSelectFile()
  {
      // The chooser starts from the path already shown in the field.
      JFileChooser jfc=new JFileChooser(fileText.getText()); 
      FileFilter filter=null;
      jfc.setDialogTitle(BundleData.getString("报表输出"));
      jfc.setAcceptAllFileFilterUsed(false);
      // Only one filter, built from the current type, is offered and the accept-all filter is off,
      // so the filter read back after approval is this one and the cast below takes its extension.
      jfc.addChoosableFileFilter(new FileFilter(item.getName(),item.getExt(),item.getType()));
      jfc.setMultiSelectionEnabled(false);
      jfc.setDialogType(JFileChooser.SAVE_DIALOG);
      if(jfc.showSaveDialog(null)==JFileChooser.APPROVE_OPTION)
      {
          File file=jfc.getSelectedFile();
          filter=(FileFilter)jfc.getFileFilter();
  
          String fileName= file.getAbsolutePath();
          // Example: with the xls type, choosing /out/report gives /out/report.xls, while
          // /out/report.xls is kept as is.
          if(!fileName.endsWith(filter.getExt()))
          {
             fileName+=filter.getExt();
          }
          fileText.setText(fileName);
      }
  }

   /**
    * Pairs an extension such as .xls with a display name and a ReportDelegator type code; toString
    * returns the name, which the default combo renderer displays.
    */
   class FileType
   {
       /**
        * These initial values are always replaced, since the only constructor assigns all three
        * fields.
        */
       private String m_ext="txt";
       private String m_name = "";
       private int m_typeFile = 0;
       public FileType(String ext,String name,int type)
       {
           m_ext=ext;
           m_name=name;
           m_typeFile=type;
       }
       public String  getExt()
       {
           return m_ext;
       }
       public String  getName()
       {
           return m_name;
       }
       public int getType()
       {
           return m_typeFile;
       }
       public String toString()
       {
           return m_name;
       }
   }
}
