/*
 * Lets a model report its id value and the name of its id field.
 */
package com.belsavel.database.modules;

public interface ModelStructure<IdType> {

    IdType getId();

    String getIdFieldName();
}
