package com.ralravel;

/**
 * Base class for event handlers that can be linked to a parent manager.
 */
public abstract class EventHandlerManager extends EventDispatcher
   implements EventHandler
{

   //~ Instance fields --------------------------------------------------------

   protected EventHandlerManager parentManager;

   //~ Methods ----------------------------------------------------------------

   /**
    * Returns a list of events this EventHandler wants to be informed about.
    * @return the event classes
    */
   public abstract Class[] getEvents();

   /**
    * this method is called when an event of interest occurs.
    * @param index
    */
   @Override
   public abstract void handleEvent(DeclarationIndex index);

   /**
    * Returns the parent manager.
    *
    * @return the parent manager, or null if none is set
    */
   public EventHandlerManager getParentManager()
   {
      // Managers form a chain through this link; null marks the top of the chain.
      return parentManager;
   }

   /**
    * Sets the parent manager.
    *
    * @param parentManager
    */
   public void setParentManager(EventHandlerManager parentManager)
   {
      // Passing null detaches this manager, after which getParentManager returns null.
      this.parentManager = parentManager;
   }
}
