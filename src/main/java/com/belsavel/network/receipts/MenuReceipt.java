package com.belsavel.network.receipts;

import com.belsavel.database.model.Category;

import java.util.List;

/**
 * Menu answer; its items map onto Category's fields.
 */
public class MenuReceipt {
    public List<Category> items;
}
