package com.belsavel.network.receipts;

/**
 * WordPress text field: {"rendered": "..."}.
 */
public class Rendered {
    public String rendered;
}
