/*
 * Label that wraps plain text by turning it into HTML with a fixed body width, escaping markup
 * characters and mapping line breaks to paragraphs or <br>.
 */
package de.brinotec.labconn2.commons.swing;

import javax.swing.JLabel;

public class JMultiLineLabel extends JLabel {
	private static final long serialVersionUID = -4600015065906108131L;
	
	/**
	 * Order matters: "&" goes first so that entities added later are not escaped again, and "\n\n"
	 * comes before "\n" so a blank line becomes a paragraph break.
	 */
	private static final String[][] SUBST = new String[][] {
		new String[] {"&","&amp;"},
		new String[] {"<","&lt;"},
		new String[] {">","&gt;"},
		new String[] {"\n\n","</p><p style=\"margin:7pt 0\">"},
		new String[] {"\n","<br>"} // only single breaks must be handled
	};
	
	private int labelMaxWidth;
	
	public JMultiLineLabel(final String text, final int maxWidth) {
		super();
		labelMaxWidth = maxWidth;
		setText(text);
	}
	
	public JMultiLineLabel(final int maxWidth) {
		this("", maxWidth);
	}
	
	@Override
	public void setText(final String text) {
		// For example, "a<b\n\nc" becomes "a&lt;b" then a new styled paragraph with "c".
		super.setText("<html>"
			      + "<body style='width:" + labelMaxWidth + "px;'>"
			      + "<p>"
			      + substitute(text, false)
			      );
	}
	
	private String substitute(String text, final boolean reverse) {
		if (text != null){
			final int from, to;
			if(reverse) {
				from=1;
				to=0;
			
			} else {
				from=0;
				to=1;
			}
			for(String[] subst:SUBST) text=text.replace(subst[from],subst[to]);
		}
		
		return text;
	}

}
