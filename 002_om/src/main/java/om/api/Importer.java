package om.api;

import basics.filesystem.file.LineReader;
import basics.filesystem.scanner.FileEventListener;
import basics.filesystem.scanner.FileSystemScanner;
import basics.utl.Empty;
import basics.utl.SUtl;
import basics.utl.SysUtl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import om.api.objects.Entity;
import om.api.objects.NullEntity;
import om.db.DataProvider;
import om.db.MetaProvider;
import om.db.SharedStatics;

/** Imports itemfiles from a folder. Each filename is expected to correspond to an item id. */
public class Importer implements FileEventListener
    {
    /** the folder containing the itemfiles to import. See also {@link #INBOX} */
    String inbox = null;
    /** name of the file to collect relations in */
    String relationsFileName = "_RELATIONS.txt";
    /** only files with this extension are imported */
    String inputFileExtension = ".txt";
    /** prefix indicates files that are NOT items to import. Default is "_". */
    String notAnItemPrefix = "_";
    /** key = name of imported item; value = target DBMS item id */
    Map<String,String> idMap = null;
    /** the ids of the items to import,
     * in the sense of id's found in the imported folder,
     * NOT necessarily id's in the db.
     */
    List<String> itemIds = null;
    /** collects the relations: lid rel rid x */
    List<String[]> relations = null;
    /** <code>true</code>: use the name of input files as new item id; false: create new id for each input file */
    boolean preserveIds = false;
    OpenMind om = null;
    MetaProvider metaProvider = null;
    DataProvider dataProvider = null;

    
    /** import parameter: the folder to import the items from. */
    public static final String INBOX = "in";
    /** import parameter, optional: if TRUE the id's from the
     * filenames are preserved for import. Default is FALSE.
     */
    public static final String PRESERVE_IDS = "preserve";
	
    /**
     * A tag is the first colon-separated token of a line in an item file. For example ".c:NOTE"
     * sets the object class.
     */
    private static final String OBJECT_CLASS_TAG = ".c";
    private static final String CONTENT_TYPE_TAG = ".t";
    private static final String ATTRIBUTE_TAG = ".a";
    private static String DEFAULT_CONTENT_TYPE = "text";
    private static String DEFAULT_OBJECT_CLASS = "NOTE";
    
    public Importer(OpenMind om, MetaProvider metaProvider, DataProvider dataProvider)
        {
        this.om = om;
        this.metaProvider = metaProvider;
        this.dataProvider = dataProvider;
        }


    /**
     * Runs the import of the item files in the given folder.
     * 
     * @param folder      - the inbox folder (with full path)
     * @param preserveIds - true: preserve ids
     */
    public void start(String folder, boolean preserveIds)
        {
        this.inbox = folder;
        this.preserveIds = preserveIds;
        
        // Fresh collections on each start, so a reused importer carries no ids or relations over
        // from an earlier run.
        this.idMap = new HashMap<String,String>();
        this.itemIds = new ArrayList<String>();
        this.relations = new ArrayList<String[]>();
        System.out.println();
        System.out.println("import items from         : " + inbox);
        System.out.println("import file extentions    : *" + this.inputFileExtension);
        System.out.println("not-an-item marker-prefix : " + (Empty.is(notAnItemPrefix) ? "none" : notAnItemPrefix));
        System.out.println("relations file            : " + relationsFileName);
        System.out.println("preserve id's             : " + preserveIds);
        System.out.println();
        doImport();
        }

    
    /**
     * Controls the steps:
     * <br>#1: collect input data (filenames and relations).
     * <br>#2: parse the input items and store the objects
     * <br>#3: establish links
     */
    private void doImport()
        {
        // collect input data
        System.out.println("items    : " + assembleIds(inbox, inputFileExtension)); // store ids of all files from the inbox directory --> itemIds
        System.out.println("relations: " + readRelations()); // if any exist, store them

        // Needs itemIds and idMap from assembleIds and relations from readRelations, so both must
        // run first.
        System.out.println("processed: " + importItems());
        }
    
       
    /**
     * Parse the input files from the import directory: the lines
     * of each file and save the resulting entity.
     */
    private int importItems()
        {
        int counter = 0;
        for(String id : itemIds)
            {
            counter++;
            if((counter % 100) == 0) System.out.print(".");
            String newId = getId(id);
            LineReader r = null;
            String objectClass = "";
            String contentType = "";
            String eigenValue = "";
            Vector<String> newatt;
            Vector<Vector<String>> attributes = new Vector<Vector<String>>();
            
            if((r = open(id + this.inputFileExtension, false)) != null)
                {
                while(r.hasLine())
                    {
                    String line = r.nextLineTrimNotNull();
                    // StringTokenizer drops empty tokens, so ".c:" leaves objectClass empty and
                    // the default applies. A value containing ':' is split apart.
                    StringTokenizer st = new StringTokenizer(line, ":");
                    if(!st.hasMoreTokens()) continue;
                    // A line whose first token is no tag replaces eigenValue whole, colons
                    // included, so the last such line wins.
                    String token = st.nextToken();
                    if(token.equals(OBJECT_CLASS_TAG))
                        {
                        if(st.hasMoreTokens()) objectClass = st.nextToken();
                        }
                    else if(token.equals(CONTENT_TYPE_TAG))
                        {
                        if(st.hasMoreTokens()) contentType = st.nextToken();
                        }
                    else if(token.equals(ATTRIBUTE_TAG))
                        {
                        // Each pass takes up to three tokens. It continues only if the next token
                        // is ".a". For example ".a:title:text:Hi" gives [title, text, Hi] and
                        // ".a:title:Hi" gives [title, Hi].
                        do{
                            newatt = new Vector<String>();
                            if(st.hasMoreTokens()) newatt.add(st.nextToken());
                            if(st.hasMoreTokens()) newatt.add(st.nextToken());
                            if(st.hasMoreTokens()) newatt.add(st.nextToken());
                            attributes.add(newatt);
                            if(!st.hasMoreTokens()) break;
                            token = st.nextToken();
                            }while(token.equals(ATTRIBUTE_TAG));
                        }
                    else
                        eigenValue = line;
                    }
                
                // assign default values if incomplete
                if (Empty.is(objectClass)) objectClass = DEFAULT_OBJECT_CLASS;
                if (Empty.is(contentType)) contentType = DEFAULT_CONTENT_TYPE;
                
                Entity entity = om.createEntity(getId(id), objectClass, contentType, eigenValue);
                for(Vector<String> att : attributes)
                    {
                    // Two tokens mean name and value with the default content type. Groups of one
                    // token are traced and skipped.
                    if (att.size() == 3 || att.size() == 2)
                        {
                        String name   = att.get(0);
                        String ctype  = att.size() == 3 ? att.get(1) : DEFAULT_CONTENT_TYPE;
                        String value  = att.size() == 3 ? att.get(2) : att.get(1);
                        entity.setFieldValue(name, ctype, value);
                        }
                    else
                        {
                        SysUtl.trace(objectClass + "." + newId + " wrong input, incomplete ATTRIBUTE: "+SUtl.join(att, ";"));
                        }
                    }
                // Every item is saved before the relation pass, so both ends of a relation can be
                // loaded from the db.
                om.save(entity);
                r.close();
                }
            }

        int relcounter = 0;
        for(String[] relTokens : relations)
            {
            // tokens are:
        	//   left-id relation-name right-id
        	// or
        	//   left-id relation-name right-id fromRelationId
        	//
            relcounter++;
            // The progress dots continue the count from the item loop.
            if( (counter + relcounter) % 100 == 0) System.out.print(".");
            if(relTokens.length == 3 || relTokens.length == 4)
                {
                String lid = getId(relTokens[0]);
                String rel = relTokens[1];
                String rid = getId(relTokens[2]);
                // The fourth token names the relation entity and is mapped through getId like the
                // two ends.
                String relationId = relTokens.length < 4 ? null : relTokens[3];
                if(relationId != null) relationId = getId(relationId);

                // get the left entity from db
                Entity leftEns = om.getEntity(lid);
                // get the right entity from db
                Entity rightEns = om.getEntity(rid);
                // If either end can't be loaded (getEntity then gives the null entity), the
                // relation is only traced and the import goes on.
                if(leftEns == NullEntity.instance()) leftEns = null;
                if(rightEns == NullEntity.instance()) rightEns = null;
                if(leftEns != null && rightEns != null)
                    {
                    if(relationId == null)
                    	{
                    	// write into leftEns
                    	om.link(leftEns,rel, rightEns);
                    	}
                    else
                    	{
                    	// write into the relation
                    	om.link(leftEns,relationId,rel,rightEns);
                    	}
                    }
                else
                    SysUtl.trace("Can't associate '%' '%' '%'", new Object[]{leftEns == null ? "NULL" : lid, rel, rightEns == null ? "NULL" : rid});
                }
            else
                SysUtl.trace("Relation " + relcounter + " has " + relTokens.length + " tokens: invalid.");
            }
        System.out.println(); // close the line of progress signs
        return counter;
        }
    
    
	private int readRelations() 
		{
		int counter = 0;
		LineReader reader = null;
		String input;
		
		final String sep = ":";
		String[] tokens;
		// A missing relations file is traced but is not an error. The relation list stays empty.
		if((reader = open(relationsFileName, false)) != null)
			{
			while(reader.hasLine())
				{
				input = reader.nextLineTrimNotNull();
				if (input.length() == 0) continue;
				// Expected forms are "lid:rel:rid" or "lid:rel:rid:relationId", for example
				// "a:knows:b".
				tokens = SUtl.split(input,sep);
				if(tokens.length == 3 || tokens.length == 4) 
					relations.add(tokens);
				else
					SysUtl.trace("Line %, ERR: not 3 token: %", new Object[]{Integer.valueOf(counter + 1), input});
				// Counts every non-empty line, rejected ones included, so the result is lines
				// read, not relations stored.
				counter++;                        
				}
			reader.close();
			}
		return counter;
		}
    
	
	private synchronized LineReader open(String name, boolean quiet)
	{
      	   // The name is trimmed and resolved against the inbox folder.
      	   File f = new File(inbox, name.trim());
           LineReader reader = new LineReader(f.getAbsolutePath());
           if(reader.open()) return reader;
           if(!quiet) SysUtl.trace("Can't open " + f.getAbsolutePath());
           return null;
	}

    /**
     * get the itemfile id's from the FS
     */
    private int assembleIds(String folder, String extension)
        {
        FileSystemScanner scanner = new FileSystemScanner(this);
        scanner.setPattern(new String[]{"*" + extension});
        scanner.startScan(folder, false);
        return itemIds.size();
        }
    
    /**
     * maps the name of the input itemfile to the item id:
     * <br>- preserve the id's: id = input name
     * <br>- <b>NOT</b> preserve the id's: id = the UID created for the input name
     */
    private String getId(String id)
        {
        // With ids not preserved, a name that no scanned file produced yields null.
        return preserveIds ? id : idMap.get(id);
        }

    // L I S T E N E R
    
    /** accepts all files except those prefixed with the 'notAnItemPrefix' */
	@Override
	public boolean acceptFile(File file) 
		{
		// An empty prefix accepts every file. With the default "_", the relations file
		// "_RELATIONS.txt" is never taken as an item.
		return Empty.is(this.notAnItemPrefix) 
			|| !file.getName().startsWith(this.notAnItemPrefix);
		}
	
	/** called for each file found during startScan(.): records its item id */
	@Override
	public void nextFile(File file) 
		{
        String fn = file.getName();
        // Strips the extension by length, for example "abc.txt" becomes "abc". The scan pattern
        // "*" + extension ensures the name ends with it.
        fn = fn.substring(0, fn.length() - this.inputFileExtension.length());
        this.itemIds.add(fn);
        if(!preserveIds)
            {
            // One new UID per file name, so every reference to that name in the relations resolves
            // to the same id.
            this.idMap.put(fn, SharedStatics.createNextUID());
            }        
		}
    
    }
