# svg_gen.svg.tcl: the memory map drawn as SVG (-output svg, NAME.svg): a band
# per block and section (name, address range, count), then a row per register:
# its address, name (xcount) and its bits, most significant left, a box per
# field with its name; unused bits grey.

set rowh 24
set barx 300
set barw 512
set y 40
set items {}

proc esc {s} {
    return [string map {& &amp; < &lt; > &gt; \" &quot;} $s]
}

proc text {x y s {extra ""} {size 12}} {
    global items
    lappend items "<text x=\"$x\" y=\"$y\" font-family=\"monospace\" font-size=\"$size\"$extra>[esc $s]</text>"
}

proc box {x y w h fill} {
    global items
    lappend items "<rect x=\"$x\" y=\"$y\" width=\"$w\" height=\"$h\" fill=\"$fill\" stroke=\"black\"/>"
}

proc count {obj} {
    return [expr {([get_prop $obj endaddress] - [get_prop $obj address] + 1) / [get_prop $obj size]}]
}

proc walk {obj depth} {
    global y rowh barx barw
    foreach child [get_objects $obj] {
        set type [get_type $child]
        set name [get_prop $child name]
        set n [count $child]
        set times [expr {$n > 1 ? " x$n" : ""}]
        if {$type ne "reg"} {
            box [expr {10 + 10 * $depth}] $y [expr {$barx + $barw - 10 * $depth}] $rowh "#cfe2f3"
            text [expr {16 + 10 * $depth}] [expr {$y + 16}] "[string map {reggroup section} $type] $name$times [get_prop $child address] - [get_prop $child endaddress]" { font-weight="bold"}
            incr y $rowh
            walk $child [expr {$depth + 1}]
            continue
        }
        set w [get_reg_width $child]
        set bit [expr {double($barw) / $w}]
        text 20 [expr {$y + 16}] [get_prop $child address]
        text 110 [expr {$y + 16}] $name$times
        box $barx $y $barw $rowh "#dddddd"
        foreach f [get_fields $child] {
            set x [expr {$barx + ($w - 1 - [get_prop $f msb]) * $bit}]
            set fw [expr {[get_prop $f width] * $bit}]
            box $x $y $fw $rowh "#ffffff"
            text [expr {$x + $fw / 2}] [expr {$y + 16}] [get_prop $f name] { text-anchor="middle"}
        }
        incr y $rowh
    }
}

set top [get_top]
text 10 24 "[get_type $top] [get_prop $top name] [get_prop $top address] - [get_prop $top endaddress]" { font-weight="bold"} 16
walk $top 0
puts "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
puts "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"[expr {$barx + $barw + 20}]\" height=\"[expr {$y + 20}]\">"
puts "<rect width=\"100%\" height=\"100%\" fill=\"white\"/>"
foreach item $items {
    puts $item
}
puts "</svg>"
