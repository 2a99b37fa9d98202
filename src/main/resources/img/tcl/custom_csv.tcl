# custom_csv.tcl: the register map as CSV (-output customcsv, NAME.csv), one row
# per field, in the columns of -csvheader "ids:User,..." (p_csvheader), headed by
# the user's names; the same option reads such a file back (-customcsv). Without
# it: block, reg, field, bits, default, sw, hw, doc. An IDS name gives: chip,
# block, section (the enclosing sections, dotted), reg/register, field,
# bits/bit (msb:lsb), default (the field's reset), sw, hw, doc/desc (the
# field's); any other name the field's property of that name, else the
# register's.

if {[info exists p_csvheader]} {
    set cols {}
    foreach pair [split $p_csvheader ,] {
        set kv [split $pair :]
        lappend cols [list [string trim [lindex $kv 0]] [string trim [lindex $kv 1]]]
    }
} else {
    set cols {}
    foreach c {block reg field bits default sw hw doc} {
        lappend cols [list $c $c]
    }
}

proc csv {values} {
    set res {}
    foreach v $values {
        if {[regexp {[,"\n]} $v]} {
            set v "\"[string map {\" \"\"} $v]\""
        }
        lappend res $v
    }
    return [join $res ,]
}

proc cell {id reg f names} {
    array set n $names
    switch -- $id {
        chip - block - section { return $n($id) }
        reg - register { return [get_prop $reg name] }
        field { return [get_prop $f name] }
        bits - bit { return "[get_prop $f msb]:[get_prop $f lsb]" }
        default { return [get_prop $f reset] }
        sw { return [get_prop $f sw_access] }
        hw { return [get_prop $f hw_access] }
        doc - desc { return [string trim [get_prop $f doc]] }
    }
    set v [get_prop $f $id]
    if {$v eq ""} {
        set v [get_prop $reg $id]
    }
    return $v
}

# names: chip, block and section of obj's children
proc walk {obj names} {
    global cols
    foreach child [get_objects $obj] {
        set type [get_type $child]
        if {$type eq "reg"} {
            foreach f [get_fields $child] {
                set row {}
                foreach c $cols {
                    lappend row [cell [lindex $c 0] $child $f $names]
                }
                puts [csv $row]
            }
        } else {
            array set n $names
            set name [get_prop $child name]
            switch -- $type {
                chip - block { set n($type) $name }
                default { set n(section) [string trimleft "$n(section).$name" .] }
            }
            walk $child [array get n]
        }
    }
}

set header {}
foreach c $cols {
    lappend header [lindex $c 1]
}
puts [csv $header]
set top [get_top]
set names [list chip "" block "" section ""]
if {[lsearch {chip block} [get_type $top]] >= 0} {
    lappend names [get_type $top] [get_prop $top name]
}
walk $top $names
