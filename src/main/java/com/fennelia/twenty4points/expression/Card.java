/*
 * A leaf expression holding one card's integer value as a Fraction and a display symbol. appendTo
 * prints the symbol, and its char code is the rank used by ordering checks, while toString and
 * equals use the value.
 */
package com.fennelia.twenty4points.expression;

public class Card extends Expression {
	private char symbol;
	private Fraction value;

	public Card(int value) {
		this.value = new Fraction(value);
	}

	@Override
	public StringBuilder appendTo(StringBuilder builder) {
		return builder.append(symbol);
	}

	public void setSymbol(char symbol) {
		this.symbol = symbol;
	}

	public void setValue(int value) {
		this.value = new Fraction(value);
	}

	@Override
	public boolean isNormalized() {
		return true;
	}

	@Override
	public boolean isCanonical() {
		return true;
	}

	@Override
	public int getRank() {
		// The rank is the symbol's char code, so it stays 0 until setSymbol is called.
		return symbol;
	}

	@Override
	public Fraction getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Card && value.isSameAs(((Card) obj).value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
