/*
 * Dumps a repository's metadata and item data for inspection. main opens a connection, builds the
 * dump window, then prints definitions through meta and entities through data. The static printer
 * is shared by both methods; meta creates one if none is set, so it can run without a window. data
 * writes only its headings to the printer and appends each entity's text to the window's text
 * area. Labels, rules and entities are fetched from OpenMind one at a time, so output time grows
 * with repository size.
 */
package om.misc;

import basics.utl.SysUtl;

import java.awt.Font;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import om.api.OpenMind;
import om.api.objects.Entity;
import om.db.Extent;
import om.model.Definition;

/**
 * Full data-dump of repository.
 */
public class RepoDump
{
	/**
	 * Shared output for headings and metadata lines. The constructor always sets it, and meta sets
	 * it only when it is still null.
	 */
	static Printer printer;
	/**
	 * Receives one line per entity from data; it exists only after the constructor has run.
	 */
	JTextArea view=null;
	static Font defaultFont = new Font("Monospaced", Font.PLAIN, 10);

	public static void main(String[] args)
	{
		OpenMind om = new OpenMind();
		// The connection is opened before either dump, since both query om directly.
		om.openConnection();
		RepoDump d=new RepoDump();
		// meta runs first, so the definitions are printed before any item data.
		meta(om);
		d.data(om);
	}

	/**
	 * Opens the dump window and sets the printer used to output informations.
	 */
	public RepoDump(){
		view = new JTextArea(40,100);
		view.setFont(defaultFont);
		JFrame frame=new JFrame("OpenMind Repo Dump");
		JScrollPane pane= new JScrollPane();
		pane.getViewport().add(view);
		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Closing the dump window ends the whole program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(pane);
		frame.pack();
		frame.setVisible(true);
		// Replaces any printer assigned earlier, including one that meta created when it was
		// called before a RepoDump existed.
		printer=new Printout();
	}
	/**
	 * Displays all Entitie (items + relations) raw-data by group of objectclass 
	 * there is no macro-algorithmics used here.
	 * Due to performance reasons one should not use this for huge amounts of
	 * data.
	 */
	public RepoDump data(OpenMind om)
	{
		// A null repository only prints a message; returning this keeps the call chainable.
		if (om == null)
		{
			printer.println("Can't open repository (data). Try later.");
			return this;
		}
		printer.println("REPOSITORY-DATA DUMP");

		int counter = 0;
		SysUtl.trace(om.size() + " items");
		// Iterates the defined object classes; for each class, the extent holds the ids of its
		// items.
		Iterator<String> I = om.listDefinitions().iterator();
		while (I.hasNext())
		{
			String objtype = I.next();
			printer.println("-- content type: " + objtype + " --");
			Extent extent = om.getItemExtent(objtype);

			// Rewinds the extent so next() starts at the first id and returns false once the ids
			// are used up.
			extent.cursorToBegin();
			while (extent.next())
			{ // all items
				String id = extent.current();

				Entity entity = om.getEntity(id);
				// Entity text goes to the text area, not to the printer.
				view.append(entity.toString()+"\n");

			} // while.next
		} //while
		return this;
	}

	/**
	 * Prints definitions in readable form onto defined printer. Due to
	 * performance reasons do not use for big amounts of data !
	 * 
	 * @param om
	 */
	public static void meta(OpenMind om)
	{
		// Lazy creation lets meta be called statically without constructing a RepoDump first.
		if (printer == null)
		{
			printer = new Printout();
		}

		if (om == null)
		{
			printer.println("OpenMind not initializd.");
			return;
		}
		printer.println("META-DATA DUMP");
		
		printer.println("content-types:");
		// Each section prints its heading, then either " - none -" or one " +label" line per
		// entry. The same pattern repeats for attribute names, relation labels and undefined
		// object classes.
		if (om.listContentTypes().size() == 0)
		{
			printer.println(" - none -");
		}

		else
		{
			Iterator<String> iterator = om.listContentTypes().iterator();
			while (iterator.hasNext())
			{
				String contentType = iterator.next();
				printer.println(" +" + contentType);
			}
		}

		printer.println("attribute-labels:");
		if (om.listAttributeNames().size() == 0)
		{
			printer.println(" - none -");
		}

		else
		{
			Iterator<String> iterator = om.listAttributeNames().iterator();
			while (iterator.hasNext())
			{
				String attributeName = iterator.next();
				printer.println(" +" + attributeName);
			}
		}

		printer.println("relation-labels:");

		if (om.listRelationLabels().size() == 0)
		{
			printer.println(" - none -");
		}

		else
		{
			Iterator<String> iterator = om.listRelationLabels().iterator();
			while (iterator.hasNext())
			{
				String relationLabel = iterator.next();
				printer.println(" +" + relationLabel);
			}
		}

		printer.println("undefined object-classs:");
		if (om.meta.listUndefinedObjectClasses().size() == 0)
		{
			printer.println(" - none -");
		}

		else
		{
			Iterator<String> objectTypes = om.meta.listUndefinedObjectClasses()
					.iterator();
			while (objectTypes.hasNext())
			{
				String objtype = objectTypes.next();
				printer.println(" +" + objtype);
			}
		}

		// print definitions
		printer.println("definitions:");

		Iterator<String> I = om.listDefinitions().iterator();
		while (I.hasNext())
		{
			String objtype = I.next();

			printer.println(" object-class(" + objtype + ")");

			// Only field labels and link source labels are printed; the link sink labels of the
			// definition are not dumped.
			Definition d = om.meta.getShapedDefinition(objtype);
			Set<String> attlabels = d.getFieldLabels();
			Set<String> rellabels = d.getLinkSourceLabels();
			// Both iterators are reused, first for the attribute loop and then for the relation
			// loop.
			Iterator<String> iter1 = null; // on labels
			Iterator<String> iter2 = null; // on rules

			if (attlabels.size() == 0)
			{
				printer.println(" - no attributes - ");
			} else
			{

				// for fields, attributes: list all field rules

				iter1 = attlabels.iterator();
				while (iter1.hasNext())
				{
					String att = iter1.next();
					printer.println(" +attribute(" + att + ")");

					// Field rules are looked up by object class and attribute, and each one prints
					// as "  +rule(key=value)".
					iter2 = om.listFieldRules(objtype, att).iterator();
					while (iter2.hasNext())
					{
						String rkey = iter2.next();
						String rval = om.getFieldRuleValue(objtype, att, rkey);
						printer.println("  +rule(" + rkey + "=" + rval + ")");
					}
				} // while
			} // else remainder

			// for existing relations

			if (rellabels.size() == 0)
			{
				printer.println(" - no relations - ");
			} else
			{

				iter1 = rellabels.iterator();
				while (iter1.hasNext())
				{
					String rel = iter1.next();
					printer.println(" +relation(" + rel + ")");

					// Relation rules are looked up by relation label alone, so a label shared by
					// several classes prints the same rules under each of them.
					iter2 = om.listRelationRules(rel).iterator();
					while (iter2.hasNext())
					{
						String rkey = iter2.next();
						String rval = om.getRelationRuleValue(rel, rkey);
						printer.println("  +rule(" + rkey + "=" + rval + ")");
					}
				}
			} // else

		} // while

	}
}
