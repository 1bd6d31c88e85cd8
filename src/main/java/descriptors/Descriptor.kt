package descriptors

/** Names a cache by identity. */
class Descriptor
