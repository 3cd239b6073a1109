/*
 * Subclass of FormCoordArray that adds no members of its own.
 */
package org.telnotra.jasper;

public class Form4MinAForm extends FormCoordArray
{
}
