/*
 * Base for matchers with ordered children. It passes the source text down to every child. match
 * builds the children from consecutive encodings in the int array, right after the header that the
 * subclass lookup reads.
 */
package ustp;

import java.util.ArrayList;

abstract class CompositeNode extends Matcher {
	
	protected ArrayList<Matcher> children = new ArrayList<Matcher>();
	
	public CompositeNode() {
		super();		
	}

	@Override
	public final String getText() {
		return super.getText();
	}

	@Override	
	public final void setSource(String source, int pos) {
		super.setSource(source, pos);
		for (int i=0; i<children.size(); i++) {
			Matcher child = children.get(i);
			child.setSource(source, pos);
		}
	}

	@Override
	public final boolean canFollow(Matcher temp) {
		// Stops at the first child that returns false. In that case every child, including ones
		// that accepted, is called again with null. The result is true only when all children
		// accept.
		boolean res = true;
		int i = 0;
		while (res && i < children.size()) {
			Matcher child = children.get(i);
			res = child.canFollow(temp);
			i++;			
		}
		if (!res) {
			for (i=0; i<children.size(); i++) {
				children.get(i).canFollow(null);
			}
		}
		return res;
	}
	
	@Override
	public final int match(int[] data, int first) {
		// lookup returns the header size and fills children with placeholders. Each placeholder is
		// then replaced by a matcher created at the running offset. The total word count is
		// returned.
		int res = lookup(data, first);
		for (int i=0; i<children.size(); i++) {
			Matcher temp = Matcher.create(data, first+res);
			children.set(i, temp);
			res += temp.match(data, first+res);
		}
		return res;
	}
}
