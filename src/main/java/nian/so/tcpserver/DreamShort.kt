package nian.so.tcpserver

/**
 * A dream as the LAN clients list it: id and name.
 */
class DreamShort(val id: Long?, val name: String?)
