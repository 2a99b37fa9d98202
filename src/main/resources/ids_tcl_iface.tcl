# ids_tcl_iface.tcl: the Tcl API on the register model for generator scripts
# (-tcl gen.tcl) and setter scripts (-tcl fix.set.tcl). IDSTclTransformer sets
# the globals mydom (the register document) and myconfig (the settings) and
# evaluates this file before the user's script. The procs carry the names of
# the Velocity API; each calls one method of us.sollevo.ids.tcl.DomExploreImpl.

package require java

set ids_api [java::new us.sollevo.ids.tcl.DomExploreImpl $mydom]
$ids_api setIdsConfig $myconfig

# a Java list (of lists) as a Tcl list; IDS objects stay object handles
proc ids_list {jobj} {
    if {[java::isnull $jobj]} {
        return {}
    }
    if {[java::instanceof $jobj us.sollevo.ids.tcl.core.IdsTemplate]} {
        return [java::cast us.sollevo.ids.tcl.core.IdsTemplate $jobj]
    }
    if {![java::instanceof $jobj java.util.List]} {
        return [$jobj toString]
    }
    set jlist [java::cast java.util.List $jobj]
    set res {}
    for {set i 0} {$i < [$jlist size]} {incr i} {
        lappend res [ids_list [$jlist get $i]]
    }
    return $res
}

proc get_tcl_api_version {} { global ids_api; return [$ids_api get_tcl_api_version_impl] }
proc get_ids_version {} { global ids_api; return [$ids_api get_ids_version_impl] }
proc get_top {} { global ids_api; return [$ids_api get_top_impl] }
proc get_system {obj} { global ids_api; return [$ids_api get_system_impl $obj] }
proc get_board {obj} { global ids_api; return [$ids_api get_board_impl $obj] }
proc get_chip {obj} { global ids_api; return [$ids_api get_chip_impl $obj] }
proc get_block {obj} { global ids_api; return [$ids_api get_block_impl $obj] }
proc get_parent {obj} { global ids_api; return [$ids_api get_parent_impl $obj] }
proc get_objects {obj} { global ids_api; return [ids_list [$ids_api get_objects_impl $obj]] }
proc get_fields {obj} { global ids_api; return [ids_list [$ids_api get_fields_impl $obj]] }
proc get_field_default {obj} { global ids_api; return [$ids_api get_field_default_impl $obj] }
proc get_object_by_name {name} { global ids_api; return [$ids_api get_object_by_name_impl $name] }
proc get_flat_regGroup {obj {recursive 1}} { global ids_api; return [ids_list [$ids_api get_flat_regGroup_impl $obj $recursive]] }
proc get_type {obj} { global ids_api; return [$ids_api get_type_impl $obj] }
proc get_id {obj} { global ids_api; return [$ids_api get_id_impl $obj] }
proc is_null {obj} { global ids_api; return [$ids_api is_null_impl $obj] }
proc is_equal {obj1 obj2} { global ids_api; return [$ids_api is_equal_impl $obj1 $obj2] }
proc get_prop {obj name} { global ids_api; return [$ids_api get_property_impl $obj $name] }
proc get_all_property {obj} { global ids_api; return [ids_list [$ids_api get_all_property_impl $obj]] }
proc get_enums {obj} { global ids_api; return [ids_list [$ids_api get_enums_impl $obj]] }
proc get_defines {obj} { global ids_api; return [ids_list [$ids_api get_defines_impl $obj]] }
proc get_params {obj} { global ids_api; return [ids_list [$ids_api get_params_impl $obj]] }
proc get_variants {obj} { global ids_api; return [ids_list [$ids_api get_variants_impl $obj]] }
proc get_domains {obj} { global ids_api; return [ids_list [$ids_api get_domains_impl $obj]] }
proc get_default_value_enum {field} { global ids_api; return [ids_list [$ids_api get_default_value_enum_impl $field]] }
proc get_value_constraint {field} { global ids_api; return [ids_list [$ids_api get_value_constraint_impl $field]] }
proc get_reg_width {obj} { global ids_api; return [$ids_api get_reg_width_impl $obj] }
proc get_unit {obj} { global ids_api; return [$ids_api get_unit_impl $obj] }
proc get_config {{name ""}} { global ids_api; return [ids_list [$ids_api get_config_impl $name]] }
proc set_prop {obj name value} { global ids_api; $ids_api setProperty $obj $name $value }
proc set_error {obj msg} { global ids_api; $ids_api setError $obj $msg }

# all properties as a list of name value pairs (for array set)
proc get_all_props {obj} {
    global ids_api
    set res {}
    set map [$ids_api get_Allproperty_impl $obj]
    foreach key {name offset sw_access hw_access doc default} {
        lappend res $key [ids_list [$map get $key]]
    }
    return $res
}

# the hierarchical name of obj, below the object ref if given
proc get_unique_name {obj {ref ""} {separator ""}} {
    global ids_api
    if {$ref eq ""} {
        set ref [java::null]
    }
    return [$ids_api get_unique_name_impl $obj $ref $separator]
}
