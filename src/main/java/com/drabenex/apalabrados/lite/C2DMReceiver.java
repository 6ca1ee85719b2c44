/*
 * Adds no behaviour; only supplies a public no-argument constructor.
 */
package com.drabenex.apalabrados.lite;

import com.drabenex.apalabrados.C2DMApalabradosReceiver;

public class C2DMReceiver extends C2DMApalabradosReceiver
{
    public C2DMReceiver()
    {
    }
}
