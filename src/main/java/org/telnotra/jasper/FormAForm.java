package org.telnotra.jasper;

public class FormAForm extends FormCoordArray
{
}
