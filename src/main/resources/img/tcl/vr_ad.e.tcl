# vr_ad.e.tcl: eRM register definitions in e for the vr_ad package (-output erm, NAME.e).
# Run by IDSBatch through IDSTclTransformer on the annotated document, with the Tcl API
# of ids_tcl_iface.tcl. Per block a vr_ad_reg_file kind (its unique name in upper case),
# per register instance a reg_def at its offset in the block (fields from msb to lsb,
# unnamed bits as reserved fields); arrayed registers and sections get one reg_def per
# instance (_0, _1, ...). vr_ad_map places the blocks at their addresses.

# instances of an object from the annotated addresses; their stride
proc instances {obj} {
    expr {([get_prop $obj endaddress] - [get_prop $obj address] + 1) / [get_prop $obj size]}
}
proc stride {obj} {
    set a2 [get_prop $obj address2]
    if {$a2 ne ""} {
        return [expr {$a2 - [get_prop $obj address]}]
    }
    return [get_prop $obj size]
}

proc e_access {sw} {
    switch -- [string tolower $sw] {
        rw - r/w { return RW }
        ro - r { return R }
        wo - w { return W }
        rw1c - w1c { return W1C }
        rw1s - w1s { return W1S }
        default { return [string toupper $sw] }
    }
}

# a list of {name offset reg} for every register instance below obj;
# offsets from the block, obj's first instance at base. (Lists are built with
# lappend: concat would turn the object handles into plain strings.)
proc block_regs {obj base prefix} {
    set res {}
    foreach kid [get_objects $obj] {
        set type [get_type $kid]
        if {$type ne "reg" && $type ne "reggroup"} {
            continue
        }
        set n [instances $kid]
        set off [expr {$base + [get_prop $kid address] - [get_prop $obj address]}]
        for {set i 0} {$i < $n} {incr i} {
            set name "${prefix}_[string toupper [get_prop $kid name]]"
            if {$n > 1} {
                append name "_$i"
            }
            set at [expr {$off + $i * [stride $kid]}]
            if {$type eq "reg"} {
                lappend res [list $name $at $kid]
            } else {
                foreach r [block_regs $kid $at $name] {
                    lappend res $r
                }
            }
        }
    }
    return $res
}

proc reg_def {name file offset reg} {
    set doc [string trim [lindex [split [get_prop $reg doc] "\n"] 0]]
    if {$doc ne ""} {
        puts "// $doc"
    }
    puts [format "reg_def %s %s 0x%X \{" $name $file $offset]
    set fields {}
    foreach f [get_fields $reg] {
        lappend fields [list [get_prop $f lsb] [get_prop $f msb] $f]
    }
    set next [expr {[get_prop $reg width] - 1}]
    foreach item [lsort -integer -decreasing -index 0 $fields] {
        foreach {lsb msb f} $item break
        if {$next > $msb} {
            puts [format "    reg_fld reserved_%d : uint(bits:%d) : R : 0;" [expr {$msb + 1}] [expr {$next - $msb}]]
        }
        puts [format "    reg_fld %s : uint(bits:%d) : %s : %s;" [get_prop $f name] [get_prop $f width] \
                  [e_access [get_prop $f sw_access]] [get_prop $f reset]]
        set next [expr {$lsb - 1}]
    }
    if {$next >= 0} {
        puts [format "    reg_fld reserved_0 : uint(bits:%d) : R : 0;" [expr {$next + 1}]]
    }
    puts "\};"
    puts ""
}

proc blocks_of {obj} {
    if {[get_type $obj] eq "block"} {
        return [list $obj]
    }
    set res {}
    foreach kid [get_objects $obj] {
        if {[lsearch {system board chip block} [get_type $kid]] >= 0} {
            foreach b [blocks_of $kid] {
                lappend res $b
            }
        }
    }
    return $res
}

set top [get_top]
set blocks [blocks_of $top]
puts "<'"
puts "// vr_ad register definitions of [get_prop $top name]"
puts "import vr_ad/e/vr_ad_top;"
puts ""
foreach blk $blocks {
    set file [string toupper [get_unique_name $blk]]
    puts "extend vr_ad_reg_file_kind : \[$file\];"
    puts "extend $file vr_ad_reg_file \{"
    puts "    keep size == [expr {[get_prop $blk size] * [instances $blk]}];"
    puts "\};"
    puts ""
    foreach r [block_regs $blk 0 $file] {
        reg_def [lindex $r 0] $file [lindex $r 1] [lindex $r 2]
    }
}
puts "extend vr_ad_map \{"
foreach blk $blocks {
    puts "    [get_unique_name $blk] : [string toupper [get_unique_name $blk]] vr_ad_reg_file;"
}
puts "    post_generate() is also \{"
foreach blk $blocks {
    puts [format "        add_with_offset(0x%X, %s);" [expr {[get_prop $blk address] - [get_prop $top address]}] [get_unique_name $blk]]
}
puts "    \};"
puts "\};"
puts "'>"
