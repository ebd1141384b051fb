/*
 * WebviewActivity is a class with no members, fields or behavior.
 */
package com.pelsania.shizi;

public class WebviewActivity
{
}
