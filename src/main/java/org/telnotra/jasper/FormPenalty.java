/*
 * Inherits the nineteen-slot Coord array and Tag enum, adding no members.
 */
package org.telnotra.jasper;

public class FormPenalty extends FormCoordArray {
}
