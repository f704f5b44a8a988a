package com.dorrefen.app;

import com.norsazo.a.g.PhotoCache;
import com.norsazo.a.sync.ContentEventArgs;
import com.norsazo.a.sync.SyncManager;
import com.norsazo.common.Environment;
import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.Map;
import com.norsazo.common.ThreadPool;
import com.norsazo.common.Trace;
import com.norsazo.common.XmlDocument;
import com.norsazo.common.XmlElement;
import com.norsazo.core.exception.CommandException;
import com.norsazo.data.sync.DataManager;
import com.norsazo.exception.ClientException;
import com.norsazo.exception.DefaultAppException;
import com.norsazo.variables.VariableManager;
import com.norsazo.variables.VariableManagers;

/**
 * Runs page commands (the children of a page's Cmd and EndCmd) and the children of a server
 * Response, one element per action.
 */
public final class ResponseHandler implements EventListener
{
    VariableManager variables = VariableManagers.getInstance();
    private ThreadPool pool = new ThreadPool( 1 );
    /**
     * Set when a command opened another page, which stops the page being evaluated.
     */
    private boolean redirected;

    public ResponseHandler()
    {
	SyncManager.getInstance().getResponseEvent().addListener( this );
    }

    @Override
    public final void onEvent( Object sender, EventArgs e )
    {
	// A server reply "<Response>...</Response>": its children run as commands on the pool.
	if( e instanceof ContentEventArgs )
	{
	    XmlDocument doc = new XmlDocument();
	    doc.load( ( (ContentEventArgs)e ).content );
	    if( doc.getRoot() != null )
	    {
		pool.submit( new ChildResponseTask( this, this, doc.getRoot() ) );
	    }
	}
    }

    /**
     * Runs one command sent by the server; data commands act on server data.
     */
    public final void handle( XmlElement cmd ) throws ClientException, DefaultAppException, CommandException
    {
	run( cmd, true );
    }

    /**
     * Runs the commands of a page; data commands act on client data.
     */
    public final void execute( XmlElement cmds ) throws ClientException, DefaultAppException, CommandException
    {
	for( int i = 0; i < cmds.GetChildCount(); i++ )
	{
	    run( cmds.GetChild( i ), false );
	}
    }

    /**
     * Runs the commands of a page's Cmd; false when one of them opened another page, so this page
     * is not shown.
     */
    public final boolean evaluate( XmlElement cmds ) throws ClientException, DefaultAppException, CommandException
    {
	redirected = false;
	if( cmds != null )
	{
	    execute( cmds );
	}
	return !redirected;
    }

    private void run( XmlElement cmd, boolean fromServer ) throws CommandException
    {
	String name = cmd.GetName();
	Trace.writeLog( "Command: " + name );
	if( name.equals( "Set" ) )
	{
	    variables.setVariable( attr( cmd, "Name", 0 ), attr( cmd, "Value", 0 ) );
	}
	else if( name.equals( "Fetch" ) )
	{
	    new FetchThread( this, attr( cmd, "Url", 2 ), attr( cmd, "Name", 0 ) ).start();
	}
	else if( name.equals( "Redirect" ) )
	{
	    AppContext.getPageManager().loadUrl( attr( cmd, "Url", 2 ), false );
	    // Set after the load, whose own Cmd evaluation resets the flag.
	    redirected = true;
	}
	else if( name.equals( "CloseLayer" ) )
	{
	    String url = AppContext.getViewManager().goBack( true );
	    // The page under the layer is reloaded only when its data changed meanwhile.
	    if( url != null )
	    {
		AppContext.getPageManager().loadUrl( url, false );
	    }
	    redirected = true;
	}
	else if( name.equals( "AddData" ) || name.equals( "ModifyData" ) || name.equals( "DeleteData" ) )
	{
	    runData( cmd, name, fromServer );
	}
	else if( name.equals( "Sync" ) )
	{
	    SyncManager.getInstance().syncManually();
	}
	else if( name.equals( "ClearCache" ) )
	{
	    PhotoCache.clear();
	    DataManager.clearLocalFiles();
	}
	else if( name.equals( "UploadLog" ) )
	{
	    Trace.uploadUserLog( "true".equals( attr( cmd, "Detail", 0 ) ) );
	}
	else if( name.equals( "CheckUpdate" ) )
	{
	    Application.checkUpdate();
	}
	else if( name.equals( "Exit" ) )
	{
	    ( (Application)Environment.getContext() ).messageHandler.sendEmptyMessage( 3 );
	}
	else if( name.equals( "OpenUrl" ) )
	{
	    Application.openUrl( attr( cmd, "Url", 0 ) );
	}
	else
	{
	    throw new CommandException( "Unknown command " + name );
	}
    }

    /**
     * Type names the table, Id the record; the Field children (Name, Value) are the values.
     */
    private void runData( XmlElement cmd, String name, boolean fromServer )
    {
	String type = attr( cmd, "Type", 0 );
	String id = attr( cmd, "Id", 0 );
	String syncType = attr( cmd, "SyncType", 0 );
	Map fields = new Map();
	for( int i = 0; i < cmd.GetChildCount(); i++ )
	{
	    XmlElement field = cmd.GetChild( i );
	    fields.put( attr( field, "Name", 0 ), attr( field, "Value", 0 ) );
	}
	DataManager data = AppContext.getMessageCenter();
	if( name.equals( "AddData" ) )
	{
	    if( fromServer )
	    {
		data.addServerData( type, id, fields );
	    }
	    else
	    {
		data.addClientData( type, syncType, fields );
	    }
	}
	else if( name.equals( "ModifyData" ) )
	{
	    if( fromServer )
	    {
		data.modifyServerData( type, id, fields, false );
	    }
	    else
	    {
		data.modifyClientData( type, syncType, id, fields, false );
	    }
	}
	else if( fromServer )
	{
	    data.deleteServerData( type, id );
	}
	else
	{
	    data.deleteClientData( type, syncType, id );
	}
    }

    private String attr( XmlElement cmd, String name, int encoding )
    {
	return variables.getAttributeOrDefault( cmd, name, "", encoding );
    }
}
