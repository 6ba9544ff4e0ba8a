package model3;

/**
 * The audit trail of a record; a record new to the workspace starts with an empty one.
 */
public class Audit
{
}
