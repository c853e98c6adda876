/*
 * Base for card leaves and binary operations: each node supplies an exact Fraction value,
 * builder-appended text, a rank and shape checks, plus a caller-set grouped flag.
 */
package com.fennelia.twenty4points.expression;

public abstract class Expression {
	private boolean grouped = false;

	public abstract Fraction getValue();

	public abstract StringBuilder appendTo(StringBuilder builder);

	public void setGrouped(boolean grouped) {
		this.grouped = grouped;
	}

	public abstract boolean isNormalized();

	public abstract boolean isCanonical();

	public abstract int getRank();

	public boolean isGrouped() {
		return grouped;
	}
}
