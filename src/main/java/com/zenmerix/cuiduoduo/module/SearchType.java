/*
 * The three categories a search can target: Product, Shop or Factory.
 */
package com.zenmerix.cuiduoduo.module;

import java.io.Serializable;

public enum SearchType implements Serializable {
	Product,
	Shop,
	Factory,
}
