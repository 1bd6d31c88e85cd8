/*
 * Wraps a service instance in a holder whose field Java reads directly.
 */
package components

interface ServiceInstance

class ServiceWrapper(@JvmField val instance: ServiceInstance)
