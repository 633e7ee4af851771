/*
 * A ReorgItem that also carries a public, mutable label string.
 */
package com.alvino.tablereorg;

class ReorgTableInfo extends ReorgItem
{

    public ReorgTableInfo()
    {
    }

    public String label;
}
