package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.gui.components.SourceComponentManager;
import com.dd.sources.Source;
import com.dd.xml.sources.XMLSource;
import com.ralravel.xmlspear.Preferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

public final class ProjectPanel extends FileEventComponent
{
    private JTree fileTree;

    /**
     * These colours are public and static, so other classes can use them.
     */
    public static final Color BACKGROUND_COLOR_DEARK = new Color(209, 215, 226),
        ACCENT_COLOR = new Color(60, 118, 194);

    final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    /**
     * This field is static and shared by every panel; onTabSelected uses it to choose which divider
     * task to post.
     */
    public static int selectedIndex = -1;

    private JToolBar toolBar;

    private ProjectUpAction upAction;

    /**
     * HH is the 24-hour clock, so times twelve hours apart format differently.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy 'at' HH:mm:ss");

    public ProjectPanel(String title, File rootFile)
    {
        super(title, true);

        // upAction must exist before setRootFile is called, because setRootFile enables or
        // disables it.
        upAction = new ProjectUpAction(this);

        // create toolbar for this component
        toolBar = new JToolBar();

        toolBar.add(new AddFileTreeAction());

        // default to the working directory
        if (rootFile == null)
        {
            // A null root falls back to the working directory, which is also recorded as a project
            // in the preferences.
            rootFile = new File(System.getProperty("user.dir"));
            Preferences.addDirectoryProject(rootFile.getAbsolutePath());
        }

        setRootFile(rootFile);

        System.currentTimeMillis();

        FileSystemTreeModel model = new FileSystemTreeModel(rootFile);

        // create a new file tree
        JTree aTree = new JTree(model);

        // The tree must be registered with ToolTipManager, otherwise the renderer's tooltips are
        // never shown.
        ToolTipManager.sharedInstance().registerComponent(aTree);

        aTree.setCellRenderer(new FileTreeCellRenderer());

        // add a mouse listener to the file tree
        aTree.addMouseListener(new ProjectTreeMouseListener(this));

        this.fileTree = aTree;

        toolBar.addSeparator();
        toolBar.add(upAction); // add an up button to toolbar
        toolBar.addSeparator();
        // add a reload button to toolbar
        toolBar.add(new ReloadTreeAction(this));
        toolBar.addSeparator();
        toolBar.add(new OptionsAction2(this));

        // layout the components for the project view
        JPanel container = new JPanel(new BorderLayout());

        container.add(toolBar, BorderLayout.NORTH);

        // add the tree to a scroll panel
        JScrollPane scrTree = new JScrollPane(fileTree);

        container.add(scrTree, BorderLayout.CENTER);

        JTable file_table = new JTable();

        DefaultTableModel mdl = new NonEditableTableModel(this);

        file_table.setModel(mdl);

        file_table.setCellSelectionEnabled(false);
        file_table.setColumnSelectionAllowed(false);
        file_table.setRowSelectionAllowed(true);
        file_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // create a scroll panel for the table
        JScrollPane scrFileTable = new JScrollPane(file_table,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // The columns must exist before getColumn(1) below, otherwise that call throws.
        mdl.setColumnIdentifiers(
                new String[] {"Property", "Value"});

        file_table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // the column that displays the data
        TableColumn column = file_table.getColumnModel().getColumn(1);

        // set the custom renderer
        column.setCellRenderer(new ProjectPanelTooltipCellRenderer(this));

        scrFileTable.setBorder(
                BorderFactory.createTitledBorder("File Information"));

        // scrTree has not been laid out yet, so its width is 0 here; only the height of 200 has an
        // effect.
        scrFileTable.setPreferredSize(new Dimension(scrTree.getWidth(),
                200));
        container.add(scrFileTable, BorderLayout.SOUTH);

        this.splitPane.setTopComponent(container);

        // A Swing component has only one parent, so this moves the table out of container and into
        // the split pane.
        this.splitPane.setBottomComponent(scrFileTable);
        // A weight of 1.0 gives all extra space to the top part, so the file table keeps its
        // height.
        this.splitPane.setResizeWeight(1.0);

        this.splitPane.addPropertyChangeListener(
                JSplitPane.DIVIDER_LOCATION_PROPERTY,
                new DividerLocationListener(this));

        // set the background colour of the tree
        this.fileTree.setBackground(BACKGROUND_COLOR_DEARK);

        // listen to selecting/deselecting nodes in the file tree
        this.fileTree.addTreeSelectionListener(
                new FileDetailsSelectionListener(this, file_table));

        // The split pane is the content this view exposes.
        component = this.splitPane;
    }

    public final JTree getFileTree()
    {
        return this.fileTree;
    }

    /**
     * There are no toolbar actions in this component.
     * 
     * @return an empty array, that is, no toolbar actions for the project panel
     */
    @Override
    public final Action[] getToolbarActions()
    {
        return new Action[] {};
    }

    @Override
    public final boolean canClose()
    {
        //when closing the document associated with this view, remove
        // this document from the list of projects.
        File f = (File) this.fileTree.getModel().getRoot();
        // Closing always succeeds and removes the tree root from the saved project list; the root
        // must be a File.
        Preferences.removeDirectoryProject(f.getAbsolutePath());
        return true;
    }

    @Override
    public final void onTabSelected()
    {
        if (selectedIndex >= 0)
        {
            // The divider task is chosen by the shared selectedIndex, and either task runs later
            // on the event thread.
            SwingUtilities.invokeLater(new DividerLocationRunnable(this));
        }
        else
        {
            SwingUtilities.invokeLater(new DividerLocationTask(this));
        }

        super.onTabSelected();
    }

    public final void setRootFile(File rootFile)
    {
        // A filesystem root such as "/" has an empty name, so its full path is used as the title.
        if (rootFile.getName().length() == 0)
        {
            setTitle(rootFile.getAbsolutePath());
        }
        else
        {
            setTitle(rootFile.getName());
        }

        // Enable/disable up action
        if (rootFile.getParentFile() != null)
        {
            this.upAction.setEnabled(true);
        }
        else
        {
            this.upAction.setEnabled(false);
        }
    }

    /**
     * Never returns null: without a manager or an XML source, a new empty XMLSource is returned.
     */
    public static XMLSource getCurrentXmlSource()
    {
        // ensure current component manager is not null
        if (Frame.getInstance().getComponentManager() != null)
        {
			SourceComponentManager manager;
            if ((manager = Frame.getInstance().
                    getComponentManager()) != null)
            {
				Source sr;
                // get source from component manager
                if ((sr = manager.getSource())
                        instanceof XMLSource)
                {
                    return (XMLSource)sr;
                }
            }
        }

        return new XMLSource();
    }

    /**
     * Refreshes the file tree when the given file lies below the root of
     * the tree.
     * 
     * @param file
     *                 the file that has changed
     */
    @Override
    public final void onFileOpened(File file)
    {
        FileSystemTreeModel contentProvider;
        File rt;

        if ((rt = (File)(contentProvider
                = (FileSystemTreeModel)this.fileTree.
                getModel()).getRoot())
                != null)
        {
            String path = file.getAbsolutePath();
            String myPath = rt.getAbsolutePath();

            // Matching is by string prefix, so any path that begins with the root's path text
            // triggers a refresh.
            if (path.startsWith(myPath))
            {
                updateTree();
            }
        }
    }

    private void updateTree()
    {
        // Get a path to the root
        TreePath path = this.fileTree.getPathForRow(0);
        // Get a list of expanded nodes (expanded descendents of root)
        Enumeration en1 = fileTree.getExpandedDescendants(path);

        // The selection is captured before the reload so it can be restored afterwards.
        TreePath xx = this.fileTree.getSelectionPath();

        // reload the file tree from its root
        FileSystemTreeModel contentProvider =
                (FileSystemTreeModel)this.fileTree.getModel();
        contentProvider.reload(
                (File)contentProvider.getRoot());
        //Re-expand previously expanded nodes (none when the root is collapsed)
        while (en1 != null && en1.hasMoreElements())
        {
            // Gets the next expanded node from the list and expands it
            this.fileTree.expandPath((TreePath)en1.nextElement());
        }

        // With no earlier selection, xx is null: the scroll does nothing and the selection ends up
        // cleared.
        this.fileTree.scrollPathToVisible(xx);
        this.fileTree.setSelectionPath(xx);
    }

    /**
     * Unused for this page
     * 
     * @param value
     *                 unused
     * @return null, that is, no actions for this component
     */
    @Override
    public final Action[] getMenuActions(final Object value)
    {
        // Callers must accept null here, unlike getToolbarActions, which returns an empty array.
        return null;
    }
}
