/*
 * Declares a class with no fields, methods or superclass.
 */
package com.zenmerix.cuiduoduo.activity;

public class GroupSimpleDetailActivity {
}
