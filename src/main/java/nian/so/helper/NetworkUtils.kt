/*
 * Finds this device's site-local IPv4 address as text by walking every network interface, dropping
 * loopback addresses and keeping only site-local ones that are not IPv6; toIp formats an
 * int-packed IPv4 address the same way.
 */
package nian.so.helper

import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException

object NetworkUtils {
  private val inetAddresses: List<InetAddress?>
    @Throws(SocketException::class)
    get() {
      val networkInterfaces = NetworkInterface.getNetworkInterfaces()
      val asSequence = networkInterfaces.asSequence()
      val sequence = asSequence.flatMap { ni: NetworkInterface ->
        val inetAddresses = ni.inetAddresses
        val asSequence1 = inetAddresses.asSequence()
        asSequence1.filter { address: InetAddress -> !address.isLoopbackAddress }
      }
      return sequence.toList()
    }

  @Throws(SocketException::class)
  fun getLocalIpAddress(): String? {
    val myList: MutableList<InetAddress?> = ArrayList()

    for (ia in inetAddresses) {
      if (ia!!.isLocalAddress()) myList.add(ia)
    }

    val localLists: MutableList<String?> = ArrayList()
    for (ia in myList) localLists.add(ia?.hostAddress)

    // The first match in interface enumeration order wins; null when no address qualifies.
    return if (localLists.isEmpty()) null else localLists[0]
  }

  fun InetAddress.isLocalAddress(): Boolean {
    try {
      if (this.isSiteLocalAddress && !this.hostAddress!!.contains(":")) {
        return this.hostAddress != "127.0.0.1"
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return false
  }
}

/** The dotted form of an IPv4 address that Wi-Fi gives as an int, lowest byte first. */
fun toIp(address: Int): String =
  "${address and 0xFF}.${address shr 8 and 0xFF}.${address shr 16 and 0xFF}.${address shr 24 and 0xFF}"
