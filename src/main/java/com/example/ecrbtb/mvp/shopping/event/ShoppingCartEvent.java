/*
 * Carries a cart count in a public field set by the constructor.
 */
package com.example.ecrbtb.mvp.shopping.event;

public class ShoppingCartEvent {
	public int CartNum = 0;
	
	public ShoppingCartEvent(int CartNum) {
		this.CartNum = CartNum;
	}
	
}
