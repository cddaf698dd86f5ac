/*
 * Editor tab base that adds four classes to the events it reports and turns a FileComponent event
 * with index 12 into a call to onFileOpened with that event's file. Subclasses supply
 * onFileOpened, and handlingEvent is true while that dispatch runs.
 */
package com.ralravel;

import java.io.File;

public abstract class FileEventComponent extends EditorTab implements EventHandler
{

	public FileEventComponent (String name,boolean handleModelChanges)
	{
		super (name,null,true);
	}
    
    public Class[] getEvents ()
    {
        // The parent's entries are copied into an array four longer, and the extra classes follow
        // them, so the parent's entries keep their positions.
        Class[] events=super.getEvents ();
        Class[] result=new Class[events.length+4];
        for (int i=0;i<events.length;++i)
            result[i]=events[i];
        result[events.length]=XmlEditor.class;
        result[events.length+1]=XmlPanelBase.class;
        result[events.length+2]=TypedFile.class;
        result[events.length+3]=DefaultOptionsBase.class;
        return result;
    }
    
    public void handleEvent (DeclarationIndex event)
    {
        // The superclass handles the event first; then only FileComponent events are looked at
        // here, and any index other than 12 is ignored.
        super.handleEvent (event);

        this.handlingEvent=true;
        //handle FileComponents
        if(event instanceof FileComponent )
        {
            switch(event.index)
            {
                case 12:
                {
                    FileComponent component=(FileComponent)event;
                    onFileOpened (component.file);
                    
                    break;
                }
                default:
                    break;
            }		
        }
        this.handlingEvent=false;
    }

    public abstract void onFileOpened (File file);
    
}
