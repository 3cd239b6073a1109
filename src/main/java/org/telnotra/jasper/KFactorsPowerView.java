package org.telnotra.jasper;

/**
 * A view displays data in a Powered KFactorsModel. 
 */
public class KFactorsPowerView extends KFactorsView 
{
   /**
    * Fixed id because KFactorsView is a JPanel and therefore Serializable.
    */
   private static final long serialVersionUID = 1L;
}
