package collection

typealias SimpleMap = java.util.HashMap<String, Int>
