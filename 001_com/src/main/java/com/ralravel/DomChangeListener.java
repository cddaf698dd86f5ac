/*
 * Turns W3C DOM mutation events from the edited document into DocumentEditor notifications, and
 * marks the editor's source as changed for real edits. It reads and writes editor state shared
 * with validation: inValidation, suppressEvents, attrIndex, attrOwner, pendingAttrs and
 * initialized. With these it holds back attribute events caused by validation and lets a node
 * removal trigger a single revalidation. Exceptions are printed and not propagated to the DOM
 * implementation.
 */
package com.ralravel;

import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.MutationEvent;

public final class DomChangeListener implements EventListener
{
	private DocumentEditor model;

	public DomChangeListener(DocumentEditor model)
	{
		this.model = model;
	}

	public final void handleEvent(Event evt)
	{
		try
		{
			// Events that are not mutation events are ignored.
			if (!(evt instanceof MutationEvent))
				return;
			MutationEvent evt2 = (MutationEvent) evt;
			// handled types : DOMAttrModified, DOMNodeInserted, DOMNodeRemoved,
			// DOMCharacterDataModified, DOMSubtreeModified
			if (evt.getType().equals("DOMAttrModified"))
			{
				boolean insertedNS = false;
				// The values 1, 2 and 3 are the DOM Events constants MODIFICATION, ADDITION and
				// REMOVAL.
				switch (evt2.getAttrChange())
				{
				case 1:
					if (!evt2.getPrevValue().equals(evt2.getNewValue()))
					{
						this.model.source.setChanged(true);
						this.model.notifyNodeModified(null, evt2.getRelatedNode());
						// only fires if the value really changed
					}
					break;
				case 2:
					// A namespace declaration added during validation is reported as inserted, but
					// it does not mark the source as changed.
					if (this.model.inValidation && evt2.getRelatedNode().getNodeName() != null
							&& (evt2.getRelatedNode().getNodeName().equals("xmlns") || evt2.getRelatedNode().getNodeName().startsWith("xmlns:")))
					{
						this.model.notifyNodeInserted(null, evt2.getRelatedNode());
						insertedNS = true;
					}
					if (insertedNS)
						break;
					Attr attrNode = (Attr) evt2.getRelatedNode();
					// don't fire attribute insert events that are fired
					// during validation when default values are filled in
					boolean defaultAttribute = false;
					// When default attributes are not to be kept, an attribute added during
					// validation is queued in pendingAttrs and tagged with "remove" user data. No
					// insert notification is sent and the source is not marked as changed.
					if (!Settings.insertDefaultAttributes && this.model.inValidation && this.model.document != null && attrNode != null)
					{
						this.model.pendingAttrs.add(attrNode);
						attrNode.setUserData("remove", "true", null);
						defaultAttribute = true;

					}
					if (!defaultAttribute)
					{
						this.model.source.setChanged(true);
						this.model.notifyNodeInserted(null, evt2.getRelatedNode());
					}
					break;
				case 3:
					this.model.source.setChanged(true);
					// If the editor set suppressEvents outside validation, this removal is
					// reported from attrOwner at attrIndex and the flag is cleared. Only one event
					// uses it, and a negative index skips the notification. Otherwise the owning
					// element is reported as changed.
					if (this.model.suppressEvents & !this.model.inValidation)
					{
						this.model.suppressEvents = false;
						if (this.model.attrIndex >= 0)
							this.model.notifyNodeRemoved(null, this.model.attrOwner, evt2.getRelatedNode(), this.model.attrIndex);
					}
					else
						this.model.notifyNodeChanged(null, (Node) evt2.getTarget());
					break;
				}
			}
			else if (evt.getType().equals("DOMNodeInserted"))
			{
				this.model.source.setChanged(true);
				int type = ((Node) evt2.getTarget()).getNodeType();
				this.model.notifyNodeInserted(null, (Node) evt2.getTarget());
			}
			else if (evt.getType().equals("DOMNodeRemoved"))
			{
				this.model.source.setChanged(true);
				// Setting this lets the DOMSubtreeModified event that follows the removal start a
				// revalidation.
				this.model.initialized = true;

				Node removeNode = (Node) evt2.getTarget();
				Node parentNode = removeNode.getParentNode();
				if (parentNode == null)
				{
					String nodeName = removeNode.getNodeName();
					System.err.println("DOM_NODE_REMOVE event removeNode has no parent : " + nodeName);
				}
				// DOMNodeRemoved fires before the node is detached, so the node can still be found
				// among its parent's children to give its index.
				ArrayList<Node> tmpList = DocumentEditor.childList(parentNode);
				int index = tmpList.indexOf(removeNode);
				int type = removeNode.getNodeType();
				this.model.notifyNodeRemoved(null, parentNode, removeNode, index);
			}
			else if (evt.getType().equals("DOMCharacterDataModified"))
			{
				// A write that leaves the text unchanged sends no notification and does not mark
				// the source as changed.
				if (!evt2.getPrevValue().equals(evt2.getNewValue()))
				{
					this.model.source.setChanged(true);
					int type = ((Node) evt2.getTarget()).getNodeType();
					this.model.notifyNodeModified(null, (Node) evt2.getTarget());
				}
			}
			else if (evt.getType().equals("DOMSubtreeModified"))
			{
				// initialized is cleared before validating, so one removal leads to at most one
				// validation pass.
				if (this.model.initialized && !this.model.inValidation)
				{
					this.model.initialized = false;
					this.model.validateDocument();
				}
			}
			else
				System.err.println("Onbekend Event");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
