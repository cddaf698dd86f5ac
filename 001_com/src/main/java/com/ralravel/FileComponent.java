package com.ralravel;

import java.io.File;

/**
 * Event carrying a file
 * 
 *
 */
public class FileComponent extends DeclarationIndex
{
   File file;
   
   /**
    * Constructor for a new FileComponent event, the event id is always 12
    * 
    * @param source The Event Dispatcher as the source
    * @param id Not used
    * @param file The file of this event
    */
   protected FileComponent(EventDispatcher source,int id,File file)
   {
      // The id argument is ignored. Every FileComponent event gets id 12.
      super(source, 12);
      this.file = file;
   }
}
