package com.ralravel;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Listens to structure changes of the tree model to update the view
 */
final class TreeStructureRefreshListener implements TreeModelListener
{
	private NodeTreePanel treeModel;

	TreeStructureRefreshListener(NodeTreePanel treepanel)
	{
		treeModel = treepanel;
	} //constructor

	public final void treeNodesChanged(TreeModelEvent treemodelevent)
	{
	} //treeNodesChanged()

	public final void treeNodesInserted(TreeModelEvent treemodelevent)
	{
	} //treeNodesInserted()

	public final void treeNodesRemoved(TreeModelEvent treemodelevent)
	{
	} //treeNodesRemoved()

	public final void treeStructureChanged(TreeModelEvent treemodelevent)
	{
		// Only structure changes refresh the card. Node changes, inserts and removals are ignored.
		treeModel.updateCard();
	} //treeStructureChanged()
}
