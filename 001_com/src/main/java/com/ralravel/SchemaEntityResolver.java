/*
 * Resolves DTDs, XML Schema grammars and external entities for a Xerces parser, keeping every
 * answer as a SchemaEntry row in a shared SchemaTableModel. resolveEntity describes each request
 * as a SchemaSource and tries these in turn: a matching DTD mapping when validating, a free pooled
 * entry prepared in advance, an earlier mapping for the same request, the XML catalog, and the
 * requested location itself. When all of these fail, interactive resolve modes open a dialog so
 * the user can supply the content. Otherwise the row is marked with index 4. getExternalSubset
 * follows the same pool-then-dialog path for a missing external DTD subset, but only when
 * loadExternalSubset is set. Both methods hand their chosen entry to toInputSource, which builds
 * the XMLInputSource and puts empty content in place of anything left unresolved.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.xml.handler.XMLHandler;
import com.dd.xml.schema.mapping.SchemaSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.xerces.impl.ExternalSubsetResolver;
import org.apache.xerces.impl.XMLEntityDescription;
import org.apache.xerces.util.XMLCatalogResolver;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.grammars.XMLDTDDescription;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;

public class SchemaEntityResolver implements ExternalSubsetResolver
,XMLEntityResolver
{
	/**
	 * Modes 0, 1 and 4 never prompt and mark failures with index 4; mode 3 prompts and also adds
	 * the turn-off-validation hint; any other value prompts without it.
	 */
	private int resolveMode=-1;
	/**
	 * Counts schema-grammar requests over this resolver's life; the nameless-schema check in
	 * resolveEntity reads it.
	 */
	private int schemaRequests=0;
	/**
	 * Table of SchemaEntry rows that both methods read, claim, add, update and remove while
	 * resolving.
	 */
	private SchemaTableModel mappingPool=null;
	/**
	 * Supplies the grammar pool and a row count that can make resolveEntity give up on a nameless
	 * schema.
	 */
	private GrammarTableModel mappingTable=null;
	private XMLCatalogResolver catalogResolver=null;
	/**
	 * When false, getExternalSubset returns null at once.
	 */
	private boolean loadExternalSubset=false;
	/**
	 * Only while validating can a DTD request reuse an existing mapping through the system-id
	 * match in resolveEntity.
	 */
	private boolean validating=false;


	public SchemaEntityResolver(
		int resolveMode
		,SchemaTableModel mappingPool
		,GrammarTableModel mappingTable
		,boolean loadExternalSubset
		,boolean validating
		)
	{
		this.mappingPool=mappingPool;
		this.mappingTable=mappingTable;
		this.resolveMode=resolveMode;
		this.loadExternalSubset=loadExternalSubset;
		this.validating=validating;
		// The catalog resolver is fetched once here and used for every later request.
		catalogResolver=XMLHandler.getXMLCatalogResolver();
	}


	public XMLInputSource resolveEntity(XMLResourceIdentifier resourceIdentifier)
	{
		// The type chosen here decides which description subclass is built, which pooled entries
		// are searched and which dialog text is shown.
		int schemaType=SchemaSource.determineSchemaType(resourceIdentifier);
		String ns=resourceIdentifier.getNamespace();
		String pid=resourceIdentifier.getPublicId();
		String lid=resourceIdentifier.getLiteralSystemId();
		String xid=resourceIdentifier.getExpandedSystemId();
		String bid=resourceIdentifier.getBaseSystemId();

		// This fresh entry becomes the new row if no existing mapping is reused, and it is what
		// the catalog, fallback and dialog paths return.
		SchemaTableModel mappingsPool=mappingPool;
		SchemaMappingList mappings=mappingsPool.mappings;
		SchemaEntry mappingPooledMapping=new SchemaEntry();

		SchemaSource mappingData=null;

		try
		{
			// schema types: 1 = DTD, 0 = schema grammar, 2 = entity
			if(schemaType==1)
			{
				new GrammarPreparser(this,mappingTable.grammarPool,true);
				XMLDTDDescription dd=(XMLDTDDescription)resourceIdentifier;
				mappingData=new DtdSchemaSource(
					schemaType
					,ns
					,pid
					,lid
					,bid
					,xid
					,dd.getRootName()
					);
			}
			else if(schemaType==0)
			{
				// The count rises before the nameless check below, so the first schema request
				// sees 1 there and the second sees 2.
				schemaRequests++;

				new GrammarPreparser(this,mappingTable.grammarPool,false);

				mappingData=new SchemaGrammarDescription(
					schemaType
					,ns
					,pid
					,lid
					,bid
					,xid
					);
			}
			else if(schemaType==2)
			{
				XMLEntityDescription ed=(XMLEntityDescription)resourceIdentifier;
				mappingData=new SchemaEntityDescription(
					schemaType
					,ns
					,pid
					,lid
					,bid
					,xid
					,ed.getEntityName()
					);
			}
			else
			{
				// Unknown types still get a plain SchemaSource, so every later step has a
				// description to compare and fill.
				System.err.println(SchemaEntityResolver.class+" resolveResource : "+"unkwown schemaType "+schemaType);
				mappingData=new SchemaSource(
					schemaType
					,ns
					,pid
					,lid
					,bid
					,xid
					);
			}

			// reuse a known DTD mapping whose expanded and literal system ids both match
			if(
				schemaType==1
			&&
				validating
			&&
				lid!=null
			)
			{
				// The first mapping whose expanded source matches apart from its system id, and
				// whose literal system id equals the requested one, is returned as it is; the pool
				// is left unchanged.
				for(int a=0;a<mappings.mappings.size();a++)
				{
					if(
						mappings.getMappingAt(a).expandedSource!=null
					&&
						mappings.getMappingAt(a).expandedSource.equalsIgnoreSystemId(mappingData)
					&&
						mappings.getMappingAt(a).literalSource!=null
					&&
						mappings.getMappingAt(a).literalSource.getLiteralSystemId()!=null
					&&
						mappings.getMappingAt(a).literalSource.getLiteralSystemId().equals(mappingData.getLiteralSystemId())
					)
					{
						return toInputSource(mappings.getMappingAt(a));
					}
				}
			}

			// With no literal source set yet, toInputSource falls back to this expanded source.
			mappingPooledMapping.expandedSource=mappingData;

			SchemaEntry freeEntry=null;

			// take a free pooled entry that fits the request
			SchemaEntry[] pooledMappings=mappingsPool.mappings.getMappingsOfType(schemaType);
			for(int a=0;a<pooledMappings.length;a++)
			{
				boolean compatibleEntry=false;
				freeEntry=null;
				if(pooledMappings[a].expandedSource!=null) continue;

				if(schemaType==1)
				{
					compatibleEntry=true;
				}
				else if(schemaType==0)
				{
					// Free schema entries must carry a literalSource, since its namespace is read
					// without a null check.
					if(pooledMappings[a].literalSource.getNamespace()==null)
					{
						if(ns==null)
						{
							compatibleEntry=true;
						}
					}
					else if(pooledMappings[a].literalSource.getNamespace().equals(ns))
					{
						compatibleEntry=true;
					}
				}
				if(compatibleEntry)
				{
					// An older mapping for the same request is removed before the pooled entry is
					// claimed, so the table lists the request only once.
					freeEntry=mappings.findMapping(mappingData);
					if(freeEntry!=null)
					{
						System.out.println("PooledMapping replaces an old mapping");
						mappingsPool.removeRow(freeEntry);
					}
					// Setting the expanded source claims the entry, and later searches then skip
					// it.
					pooledMappings[a].expandedSource=mappingData;

					mappingsPool.updateRow(pooledMappings[a]);
					return toInputSource(pooledMappings[a]);
				}
			}

			// an existing mapping marked with index 4 is dropped unless the resolve mode is 0, 1 or 4
			if((freeEntry=mappings.findMapping(mappingData))!=null)
			{
				if(resolveMode!=1 && resolveMode!=0 && resolveMode!=4)
				{
					if(freeEntry.index==4)
					{
						mappings.removeMapping(freeEntry);
						freeEntry=null;
					}
				}
			}

			if(freeEntry!=null)
			{
				if(freeEntry.index!=-1 && freeEntry.literalSource!=null)
				{
					freeEntry.literalSource.getLiteralSystemId();
				}
				// A reused mapping is returned without adding a row.
				return toInputSource(freeEntry);
			}

			// A schema request with no namespace, public id or system id returns null before any
			// row is added, unless it is the first schema request and mappingTable is empty.
			// Example: the first such request with an empty table goes on to the catalog; a second
			// one returns null.
			if(
				schemaType==0
			&&
				ns==null
			&& 
				resourceIdentifier.getPublicId()==null 
			&&
				resourceIdentifier.getLiteralSystemId()==null
			)
			{
				if(schemaRequests>1 || (mappingTable.getRowCount()>0)) return null;
			}
			// The row is added before resolution is tried, so a failure still leaves a row, which
			// the catch block later fills or marks with index 4.
			mappingsPool.addRow(mappingPooledMapping);

			// no usable mapping, try the catalogs
			XMLInputSource xmlInputSource=null;
			// XMLCatalogResolver returns null when no catalog entry matches, and the code then
			// skips to the requested location.
			xmlInputSource=catalogResolver.resolveEntity(resourceIdentifier);
			System.out.println("catalog asking for namespace "+resourceIdentifier.getNamespace());
			System.out.println("catalog asking for public id "+resourceIdentifier.getPublicId());

			if(xmlInputSource!=null)
			{
				System.out.println("catalog returns systemid "+xmlInputSource.getSystemId());
				String fixedCatalogLocation = fixFileUri(xmlInputSource.getSystemId());
				xmlInputSource.setSystemId(fixedCatalogLocation);
				byte[] bytes = null; 
				// Fetch errors are shown in a dialog but not rethrown; bytes stays null and the
				// code falls back to the requested location.
				try{bytes=fetchBytes(xmlInputSource.getSystemId());}
				catch(MalformedURLException e)
				{
					System.err.println("Catalag has malformed url "+e.toString());
					System.err.println("Fallback to requested URL");
					JOptionPane.showMessageDialog(Frame.getInstance(),"Catalag entry has wrong syntax "+xmlInputSource.getSystemId()+"\n"+"Falling back to requested source","XMLCatalag Error",JOptionPane.ERROR_MESSAGE);
				}
				catch(Exception e)
				{
					System.err.println("Catalag bound URI can not be reached "+e.toString());
					System.out.println("Fallback to requested URL");
					JOptionPane.showMessageDialog(Frame.getInstance(),"Catalag target can not be read entry "+xmlInputSource.getSystemId()+"\n"+"Falling back to requested source","XMLCatalag Error",JOptionPane.ERROR_MESSAGE);
				}
				if(bytes!=null)
				{
					// Each branch stores the catalog's system id and the fetched bytes as the
					// literal source. Index 0 marks a catalog hit, and selectable lets
					// toInputSource serve those bytes. An unknown type matches no branch and falls
					// through to the fallback.
					if(schemaType==0)
					{
						mappingData=new SchemaGrammarDescription(
							schemaType
							,resourceIdentifier.getNamespace()
							,xmlInputSource.getPublicId()
							,xmlInputSource.getSystemId()
							,xmlInputSource.getBaseSystemId()
							,null
							);
						((SchemaSource)mappingData).setByteArray(bytes);
						mappingPooledMapping.literalSource=mappingData;
						mappingPooledMapping.index=0;

						mappingPooledMapping.selectable=true;
						mappingsPool.updateRow(mappingPooledMapping);

						return toInputSource(mappingPooledMapping);
					}
					else if(schemaType==1)
					{
						mappingData=new DtdSchemaSource(
							schemaType
							,resourceIdentifier.getNamespace()
							,xmlInputSource.getPublicId()
							,xmlInputSource.getSystemId()
							,xmlInputSource.getBaseSystemId()
							,null
							);
						((SchemaSource)mappingData).setByteArray(bytes);
						mappingPooledMapping.literalSource=mappingData;
						mappingPooledMapping.index=0;

						mappingPooledMapping.selectable=true;
						mappingsPool.updateRow(mappingPooledMapping);

						return toInputSource(mappingPooledMapping);
					}
					else if(schemaType==2)
					{
						XMLEntityDescription ed=(XMLEntityDescription)resourceIdentifier;
						mappingData=new SchemaEntityDescription(
							schemaType
							,resourceIdentifier.getNamespace()
							,xmlInputSource.getPublicId()
							,xmlInputSource.getSystemId()
							,xmlInputSource.getBaseSystemId()
							,null
							,ed.getEntityName()
							);
						((SchemaSource)mappingData).setByteArray(bytes);
						mappingPooledMapping.literalSource=mappingData;
						mappingPooledMapping.index=0;

						mappingPooledMapping.selectable=true;
						mappingsPool.updateRow(mappingPooledMapping);

						return toInputSource(mappingPooledMapping);
					}
				}
			}

			// fall back to the requested location
			mappingData.setByteArray(fetchBytes(xid));

			// Null content is turned into an exception so that every failure is handled in one
			// place.
			if(mappingData.getByteArray()==null)
			{
				throw new Exception("URL not reached");
			}

			// The literal source stays null here, so toInputSource serves the expanded source,
			// which now holds the fetched bytes.
			mappingPooledMapping.selectable=true;
			return toInputSource(mappingPooledMapping);
		}
		catch(Exception e)
		{
			System.out.println("Requested resource not available"+e.toString());
			// Only modes other than 0, 1 and 4 ask the user; the others record the failure
			// silently.
			if(resolveMode!=1 && resolveMode!=0 && resolveMode!=4)
			{
				ResolveRequest resolveRequest=new ResolveRequest();
				
				boolean showValidationHint = false;
				if(resolveMode == 3) showValidationHint = true;

				XMLResourceIdentifier id=resourceIdentifier;

				StringBuffer info=new StringBuffer();

				switch(SchemaSource.determineSchemaType(id))
				{
					case 0:
					{
						info.append("A schema is requested");

						info.append(notFoundHint(id));
						break;
					}
					case 1:
					{
						info.append("A DTD is requested");

						info.append(notFoundHint(id));
						break;
					}
					case 2:
					{
						XMLEntityDescription entityDesc=(XMLEntityDescription)id;
						info.append("An entity is requested with name "+entityDesc.getEntityName());
						info.append(notFoundHint(id));
						break;
					}
				}

				if(showValidationHint)
				{
					info.append("\n");
					info.append("\nIf you are editing a dtd or schema location, turn off validation");
					info.append("\nto avoid that this dialog constantly pops up!!!");
				}
					
				String message=info.toString();
				
				// The original identifiers are passed along so the dialog can show what was
				// requested and where it was searched.
				resolveRequest.message=message;
				resolveRequest.schemaType=schemaType;
				resolveRequest.namespace=ns;
				resolveRequest.publicId=pid;
				resolveRequest.literalSystemId=lid;
				resolveRequest.baseUri=bid;
				resolveRequest.expandedSystemId=xid;

				// modal dialog where the user points to the missing resource
				SchemaInfoDialog dd=new SchemaInfoDialog(
					Frame.getInstance()
					,"Resolve Enity"
					,true
					,resolveRequest
					);
				dd.showDialog();

				// An accepted dialog stores the user's system id and content as the literal
				// source. Its type is -1 and its namespace and public id are the text "not
				// determined". Index 2 marks an entry the user supplied.
				if(resolveRequest.isActionOk())
				{
					mappingData=new SchemaSource(
						-1
						,"not determined"
						,"not determined"
						,resolveRequest.systemId
						,null
						,null
						);
					mappingData.setByteArray(resolveRequest.content);
					mappingPooledMapping.literalSource=mappingData;
					mappingPooledMapping.index=2;

					mappingPooledMapping.selectable=true;
					mappingsPool.updateRow(mappingPooledMapping);
					return toInputSource(mappingPooledMapping);
				}
				else
				{
					// On cancel the entry has no literal source and is not selectable. A DTD or
					// entity then resolves to an empty stream. A schema with a literal system id
					// resolves to an empty schema for its namespace; one without a system id
					// resolves to null.
					return toInputSource(mappingPooledMapping);
				}
			}
			else
			{
				// Index 4 lets the existing-mapping lookup reuse this failure in silent modes, so
				// the same request is not tried again.
				mappingPooledMapping.index=4;
				return toInputSource(mappingPooledMapping);
			}
		}

	}


	/**
	 * Gives a document with no external DTD subset the one supplied for its root name. It looks
	 * only at the pool and the existing mappings, and then asks the user; the catalog and network
	 * are never consulted. Returns null when loadExternalSubset is false.
	 */
	public XMLInputSource getExternalSubset(XMLDTDDescription description)
	{
		if(loadExternalSubset==false) return null;

		SchemaTableModel mappingsPool=mappingPool;
		SchemaMappingList mappings=mappingsPool.mappings;
		SchemaEntry mappingPooledMapping=new SchemaEntry();

		DtdSchemaSource mappingData=new DtdSchemaSource(
			1
			,description.getNamespace()
			,description.getPublicId()
			,description.getLiteralSystemId()
			,description.getBaseSystemId()
			,description.getExpandedSystemId()
			,description.getRootName()
			);


		mappingPooledMapping.expandedSource=mappingData;

		// take the first free pooled DTD entry
		SchemaEntry[] pooledMappings=mappingsPool.mappings.getMappingsOfType(1);
		// The first free pooled DTD entry is taken; a DTD needs no namespace check.
		for(int a=0;a<pooledMappings.length;a++)
		{
			if(pooledMappings[a].expandedSource!=null) continue;

			SchemaEntry freeEntry=null;
			if((freeEntry=mappings.findMapping(mappingData))!=null)
			{
				System.out.println("PooledMapping replaces an old mapping");
				mappingsPool.removeRow(freeEntry);
			}

			pooledMappings[a].expandedSource=mappingData;

			mappingsPool.updateRow(pooledMappings[a]);
			return toInputSource(pooledMappings[a]);
		}

		SchemaEntry freeEntry=null;
		// In interactive modes an earlier silent failure with index 4 is dropped, so the user is
		// asked again.
		if((freeEntry=mappings.findMapping(mappingData))!=null && resolveMode!=1 && resolveMode!=0 && resolveMode!=4)
		{
			if(freeEntry.index==4)
			{
				mappings.removeMapping(freeEntry);
				freeEntry=null;
			}
		}

		if(freeEntry!=null)
		{
			if(freeEntry.index!=-1 && freeEntry.literalSource!=null)
			{
				freeEntry.literalSource.getLiteralSystemId();
			}
			return toInputSource(freeEntry);
		}

		// The row exists before the dialog opens, so a cancelled request still leaves a row in the
		// table.
		mappingsPool.addRow(mappingPooledMapping);

		if(resolveMode!=1 && resolveMode!=0 && resolveMode!=4)
		{
			boolean showValidationHint = false;
			if(resolveMode == 3) showValidationHint = true;
			AssignDtdRequest resolveRequest=new AssignDtdRequest();


			// Mode 3 appends the turn-off-validation hint to the message.
			resolveRequest.message=dtdMissingMessage(description.getRootName(),showValidationHint);
			resolveRequest.rootName=description.getRootName();
			resolveRequest.baseUri=description.getBaseSystemId();
			
			AssignDtdDialog dd=new AssignDtdDialog(
				Frame.getInstance()
				,"Assign a DTD"
				,true
				,resolveRequest
				);
			dd.showDialog();
		
			if(resolveRequest.isActionOk())
			{
				// As in resolveEntity, the user's choice becomes the literal source with index 2
				// and type -1.
				SchemaSource literalData=new SchemaSource(
					-1
					,"not determined"
					,"not determined"
					,resolveRequest.systemId
					,null
					,null
					);
				literalData.setByteArray(resolveRequest.content);
				mappingPooledMapping.literalSource=literalData;
				mappingPooledMapping.index=2;

				mappingPooledMapping.selectable=true;
				mappingsPool.updateRow(mappingPooledMapping);
				return toInputSource(mappingPooledMapping);
			}
			else
			{
				// A cancelled choice leaves a non-selectable DTD entry, which toInputSource turns
				// into an empty stream, so parsing goes on without a DTD.
				return toInputSource(mappingPooledMapping);
			}
		}
		else
		{
			// Silent modes mark the failure with index 4 for reuse, as resolveEntity does.
			mappingPooledMapping.index=4;
			return toInputSource(mappingPooledMapping);
		}
	}


	/**
	 * Builds the dialog text for a missing DTD; the validation flag appends the
	 * turn-off-validation hint.
	 */
	public static String dtdMissingMessage(String rootName,boolean validation)
	{
		StringBuffer b=new StringBuffer();
		b.append("You are validating against a DTD.");
		b.append("\nBut no DTD is specified in the source");
		b.append("\nPlease point to a DTD for rootname "+rootName);
		b.append("\nA relative path will be resolved against the baseURI");
		b.append("\nYou can also specify a http location");
		if(validation)
		{
			b.append("\n");
			b.append("\nIf you are editing a dtd or schema location, turn off validation");
			b.append("\nto avoid that this dialog constantly pops up!!!");
		}

		return b.toString();
	}


	// turns a file://host/path location that cannot be opened as a file into file:///host/path when that file exists
	private static String fixFileUri(String catalogLocation)
	{
		// Normalization happens first, and the result is returned unchanged when it can't be
		// parsed as a URL.
		String fixedCatalogLocation = FileUtils.normalizeLocation(catalogLocation);
		URI catalogURI = null;
		try
		{
			catalogURI = new URL(fixedCatalogLocation).toURI();
		}
		catch(Exception malformed)
		{
			return fixedCatalogLocation;
		}
		try
		{
			// java.io.File rejects a URI that has an authority component, so the repair below is
			// tried only for such file locations.
			new File(catalogURI);
		}
		catch(IllegalArgumentException otherPlatform)
		{
			if(catalogURI.getAuthority() != null)
			{
				if(fixedCatalogLocation.startsWith("file://"))
				{
					if(!fixedCatalogLocation.startsWith("file:///"))
					{
						if(Platform.isWindows() == false && fixedCatalogLocation.length() > 7)
						{
							String reFix =  "file:///" + fixedCatalogLocation.substring(7);
							URI 	reFixUri = null;
							try
							{
								reFixUri = new URL(reFix).toURI();
							}catch(Exception reFixError)
							{
								return fixedCatalogLocation;
							}
							try
							{
								File file = null;
								if((file=new File(reFixUri)).exists() && file.canRead())
								{
									System.out.println("fixed catalagURI from " + fixedCatalogLocation + " to " + reFixUri);
									fixedCatalogLocation = reFix;
								}
							}catch(Exception checkFailure)
							{
							}
						}
					}
				}
			}
		
		}
		catch(Exception otherProblem)
		{
		}
		return fixedCatalogLocation;
	}

	/**
	 * Loads a location through FileUtils.fetchWithProgress with the main frame as owner. The
	 * case-insensitive "http" prefix, which also covers https, picks the dialog title and puts the
	 * host in the message; any other location shows its file name. A location that is not a valid
	 * URL throws MalformedURLException.
	 */
	private static byte[] fetchBytes(String rid) throws MalformedURLException
	{
		byte[] bytes=null;
		if(rid.toLowerCase().startsWith("http"))
		{
			URL target=null;
			bytes=FileUtils.fetchWithProgress(
				new URL(rid)
				,Frame.getInstance()
				,"Http Connection"
				,"Loading DTD/Schema "+(target=new URL(rid)).getHost()
				,false
				);
		}
		else
		{
			File file=null;
			bytes=FileUtils.fetchWithProgress(
				new URL(rid) 
				,Frame.getInstance()
				,"File Connection"
				,"Loading DTD/Schema "+(file=new File(new URL(rid).getFile())).getName()
				,false
				);
		}

		return bytes;
	}


	/**
	 * The wording depends on whether the source gave a location at all.
	 */
	private static String notFoundHint(XMLResourceIdentifier id)
	{
		StringBuffer b=new StringBuffer();
		if(id.getLiteralSystemId()==null)
		{
			b.append("\nBut no location is given in the source");
		}
		else
		{
			b.append("\nBut can not be found on the given location :");
			b.append("\n--> See Expanded SystemId for searched location.");
		}
		return b.toString();
	}


// unresolved DTDs and entities become an empty stream, an unresolved schema an empty schema for its namespace
static private XMLInputSource toInputSource(SchemaEntry mapping)
{
	// An entry that is not selectable has had nothing resolved for it. For a DTD or entity it gets
	// an empty stream with no ids, so the parser continues with no declarations.
	if(mapping.selectable==false && (mapping.expandedSource instanceof DtdSchemaSource || mapping.expandedSource instanceof SchemaEntityDescription))
	{	
		XMLInputSource ret=new XMLInputSource(null,null,null);
		ret.setByteStream(new ByteArrayInputStream("".getBytes()));
		return ret;
	}
	else
	{
		SchemaSource finalSource=null;
		// A literal source, set by the catalog, the dialog or a pooled entry, takes precedence
		// over the request itself.
		if(mapping.literalSource==null)
		{
			finalSource=mapping.expandedSource;
		}
		else
		{
			finalSource=mapping.literalSource;
		}
		if(finalSource==null)
		{
			return null;
		}
		else
		{
			// Without a literal system id no input source is built, and null is returned.
			if(finalSource.getLiteralSystemId()==null)
			{
				return null;
			}
			else
			{
				XMLInputSource ret=new XMLInputSource(
					finalSource.getPublicId()
					,finalSource.getLiteralSystemId()
					,finalSource.getBaseSystemId()
					);
				// Fetched or supplied bytes are always preferred over the placeholders below.
				if(finalSource.getByteArray()!=null)
				{
					ret.setByteStream(new ByteArrayInputStream(finalSource.getByteArray()));
				}
				else
				{
					if(mapping.expandedSource instanceof SchemaGrammarDescription)
					{
						// Example: namespace "urn:a" gives targetNamespace="urn:a", and a null
						// namespace gives targetNamespace="".
						String s="targetNamespace=\""+"\"";
						if(mapping.expandedSource.getNamespace()!=null)
						{
							s="targetNamespace=\""+mapping.expandedSource.getNamespace()+"\"";
						}
	
						String schema="<?xml version=\"1.0\" ?>"
						+"<xs:schema elementFormDefault=\"qualified\" "+s+" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
						+"</xs:schema>";

						ret.setCharacterStream(new StringReader(schema));


					}
					else if(mapping.expandedSource instanceof DtdSchemaSource)
					{
						ret.setByteStream(new ByteArrayInputStream("".getBytes()));
					}
					else
					{
						ret.setByteStream(new ByteArrayInputStream("".getBytes()));
					}
				}
				return ret;
			}
		}
	}
}

}
