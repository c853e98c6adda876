/*
 * Binary expression node joining two children with one of four operators. getValue evaluates the
 * children recursively and keeps the first result. appendTo prints card symbols with every
 * operation parenthesized, while toString prints values with parentheses only where precedence
 * needs them. isNormalized, isCanonical and isOrdered test tree shape and leaf ranks.
 */
package com.fennelia.twenty4points.expression;

import java.util.HashMap;
import java.util.Map;

public class Operation extends Expression {
	private Fraction cachedValue;
	private Operator operator;
	private Expression left, right;

	public enum Operator {
		ADD, MINUS, MULTIPLY, DIVIDE
	}

	public static int precedence(Operator operator) {
		// ADD and MINUS are level 1 and MULTIPLY and DIVIDE level 2, so comparePrecedence is zero
		// exactly when both share a level.
		return operator != Operator.ADD && operator != Operator.MINUS ? 2 : 1;
	}

	public static int comparePrecedence(Operator first, Operator second) {
		return Operation.precedence(first) - Operation.precedence(second);
	}

	public Operation(Expression left, Operator operator, Expression right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	// Cards of equal value must appear with non-decreasing rank from left to right.
	private boolean checkLeafOrder(Expression expr, Map<Integer, Integer> map) {
		// Leaves are visited left to right, and the map keeps the last rank seen for each card
		// value, with an absent key counting as 0. Example: two fives with symbols 'b' then 'a'
		// store 98, then 97 < 98 fails, and && stops the walk. Any non-Card node is cast to
		// Operation.
		boolean result = false;
		if (expr instanceof Card) {
			Integer key = expr.getValue().intValue();
			Integer lastRank = map.get(key);
			lastRank = lastRank == null ? 0 : lastRank;
			int currentRank = expr.getRank();
			if (currentRank >= lastRank) {
				map.put(key, currentRank);
				result = true;
			}
		} else {
			Operation op = (Operation) expr;
			result = checkLeafOrder(op.left, map) && checkLeafOrder(op.right, map);
		}
		return result;
	}

	@Override
	public Fraction getValue() {
		// Computed once and then reused; a DIVIDE whose right side is zero throws
		// IllegalStateException from Fraction.inverse.
		if (cachedValue != null)
			return cachedValue;
		switch (operator) {
		case ADD:
			cachedValue = left.getValue().add(right.getValue());
			break;
		case MINUS:
			cachedValue = left.getValue().subtract(right.getValue());
			break;
		case MULTIPLY:
			cachedValue = left.getValue().multiply(right.getValue());
			break;
		case DIVIDE:
			cachedValue = left.getValue().divide(right.getValue());
			break;
		default:
			break;
		}
		return cachedValue;
	}

	@Override
	public StringBuilder appendTo(StringBuilder builder) {
		// Every operation is wrapped, so (a+b)xc prints as ((a+b)xc).
		builder.append("(");
		left.appendTo(builder);
		switch (operator) {
		case ADD:
			builder.append("+");
			break;
		case MINUS:
			builder.append("-");
			break;
		case MULTIPLY:
			builder.append("x");
			break;
		case DIVIDE:
			builder.append("÷");
			break;
		default:
			break;
		}
		right.appendTo(builder);
		return builder.append(")");
	}

	@Override
	public boolean isNormalized() {
		boolean result = false;
		// Passes only when both children pass and the right child is a card or an operation of
		// another precedence level: a+(bxc) passes, but a+(b-c) does not.
		if (left.isNormalized() && right.isNormalized()) {
			if (!(right instanceof Operation)) {
				result = true;
			} else {
				Operation operation = (Operation) right;
				result = Operation.comparePrecedence(this.operator, operation.operator) != 0;
			}
		}
		return result;
	}

	// Rejects orderings that differ only by swapping operands of equal precedence.
	@Override
	public boolean isCanonical() {
		boolean result = true;
		// Rank tests are strict, so equal ranks fail. With a card right of a same-level operation,
		// as in (a+b)+c, c must outrank b. With an operation on the right, ADD and MULTIPLY need
		// the right rank above the left. Two cards pass unchecked.
		if (left.isCanonical() && right.isCanonical()) {
			if (right instanceof Card) {
				if (!(left instanceof Card)) {
					Operation op = (Operation) left;
					if (Operation.comparePrecedence(this.operator, op.operator) == 0) {
						result = right.getRank() > op.right.getRank();
					}
				}
			} else {
				if (this.operator == Operator.ADD || this.operator == Operator.MULTIPLY)
					result = right.getRank() > left.getRank();
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public int getRank() {
		// This is the smallest symbol code among the subtree's cards.
		return Math.min(left.getRank(), right.getRank());
	}

	@Override
	public boolean equals(Object expr) {
		if (expr instanceof Operation) {
			// Identical text returns true at once. Otherwise children are compared in order, or
			// crossed for ADD and MULTIPLY, with cards compared by value.
			if (this.toString().equals(expr.toString()))
				return true;
			Operation e = (Operation) expr;
			if (operator != e.operator)
				return false;
			return (right.equals(e.right) && left.equals(e.left))
					|| ((operator == Operator.ADD || operator == Operator.MULTIPLY) && right.equals(e.left) && left.equals(e.right));
		}
		return false;
	}

	public boolean isOrdered() {
		return this.checkLeafOrder(this, new HashMap<Integer, Integer>());
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		boolean parenthesize = false;
		// MINUS and MULTIPLY wrap an ADD or MINUS right child, MULTIPLY and DIVIDE wrap an ADD or
		// MINUS left child, and DIVIDE wraps any operation on its right, as in 8÷(3x1).
		switch (operator) {
		case ADD:
			builder.append(left).append("+").append(right);
			break;
		case MINUS:
			builder.append(left).append("-");
			if (right instanceof Operation) {
				Operation b = (Operation) right;
				parenthesize = b.operator == Operator.ADD || b.operator == Operator.MINUS;
			}
			if (parenthesize)
				builder.append('(').append(right).append(')');
			else
				builder.append(right);
			break;
		case MULTIPLY:
			parenthesize = left instanceof Operation ? ((Operation) left).operator == Operator.ADD || ((Operation) left).operator == Operator.MINUS
					: false;
			if (parenthesize) {
				builder.append("(").append(left).append(')');
				// The flag is reset so that a card on the right is not wrapped because the left
				// side was.
				parenthesize = false;
			} else
				builder.append(left);
			builder.append("x");
			if (right instanceof Operation) {
				Operation b = (Operation) right;
				parenthesize = b.operator == Operator.ADD || b.operator == Operator.MINUS;
			}
			if (parenthesize)
				builder.append("(").append(right).append(')');
			else
				builder.append(right);
			break;
		case DIVIDE:
			parenthesize = left instanceof Operation ? ((Operation) left).operator == Operator.ADD || ((Operation) left).operator == Operator.MINUS
					: false;
			if (parenthesize) {
				builder.append("(").append(left).append(')');
				parenthesize = false;
			} else
				builder.append(left);
			builder.append("÷");
			if (right instanceof Operation) {
				Operation b = (Operation) right;
				parenthesize = b.operator == Operator.ADD || b.operator == Operator.MINUS || b.operator == Operator.MULTIPLY
						|| b.operator == Operator.DIVIDE;
			}
			if (parenthesize)
				builder.append("(").append(right).append(')');
			else
				builder.append(right);
			break;
		default:
			break;
		}
		return builder.toString();
	}
}
